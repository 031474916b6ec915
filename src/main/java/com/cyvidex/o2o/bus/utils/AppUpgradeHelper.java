/*
 * Each call to check posts ctl "version" with dev_type "android", and the callback compares the
 * returned version_code with this build's. Only a higher code leads to showUpgradeDialog, which
 * needs the activity held since construction to still be alive. The confirm button hands
 * download_url to the system as a view intent, so another app opens the link; the other button
 * just closes the dialog. Nothing tracks earlier calls, so calling check again sends another
 * request and can show another dialog.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvidex.o2o.bus.BuildConfig;
import com.cyvidex.o2o.bus.http.AppHttpUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.http.AppRequestParams;
import com.cyvidex.o2o.bus.model.BaseActModel;
import com.fanwe.library.adapter.http.model.SDResponse;

/**
 * Asks the server for the newest Android version. When its version_code is above this build's,
 * a dialog offers it; confirming opens download_url. Otherwise, or when the check fails, nothing
 * is shown.
 */
public class AppUpgradeHelper {

    /**
     * The activity the dialog attaches to and the intent starts from, kept for the life of this
     * helper.
     */
    private final Activity mActivity;

    public AppUpgradeHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param type 0, as MainActivity passes at start
     */
    public void check(int type) {
        AppRequestParams params = new AppRequestParams();
        params.putCtl("version");
        params.put("dev_type", "android");
        AppHttpUtil.getInstance().post(params, new AppRequestCallback<VersionActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // An absent version_code reads as 0, so it never exceeds the build's code. With a
                // server code of 12 and a build code of 11 the dialog shows; with 11 and 11 it
                // does not.
                if (actModel.isOk() && actModel.getVersion_code() > BuildConfig.VERSION_CODE) {
                    showUpgradeDialog(actModel);
                }
            }

            // Failures are dropped, so a network error looks to the user the same as being up to
            // date.
            @Override
            protected void onError(SDResponse resp) {
            }
        });
    }

    private void showUpgradeDialog(final VersionActModel model) {
        // The answer comes back after the request, when the user may have left; showing a dialog
        // on a finishing activity fails on Android, so this returns first.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + model.getVersion_name())
                .setMessage(model.getUpgrade_info())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW lets the system pick the app for download_url, usually a
                        // browser for a web link, so the download happens outside this app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getDownload_url()));
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * The server's answer to ctl "version".
     */
    public static class VersionActModel extends BaseActModel {
        /**
         * version_code is an int compared numerically with BuildConfig.VERSION_CODE; version_name
         * is only shown in the title.
         */
        private int version_code;
        private String version_name;
        private String download_url;
        private String upgrade_info;

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getUpgrade_info() {
            return upgrade_info;
        }

        public void setUpgrade_info(String upgrade_info) {
            this.upgrade_info = upgrade_info;
        }
    }
}
