/*
 * Checks the upgrade offer made after login. When the served newest version_code equals the
 * build's own, no upgrade dialog may appear. When it is one higher, an alert shows the served
 * version_name and upgrade_info, and its positive button starts a view intent on the served
 * download_url. serveVersion hands back the version object its server callback edited, so the
 * assertions compare against exactly what was served. isUpgradeDialog tells that alert apart from
 * progress dialogs.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cyvidex.o2o.bus.BuildConfig;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check MainActivity runs at start (AppUpgradeHelper.check(0)). */
public class AppUpgradeHelperTest extends ServerTestBase {

    /** Serves the data file with the given newest version_code; returns the version it serves. */
    private static JSONObject serveVersion(int versionCode) throws Exception {
        // A one-element array lets the lambda hand out the version object it edits, because a
        // lambda can only capture effectively final locals.
        JSONObject[] version = new JSONObject[1];
        TestSupport.startServer(data -> (version[0] = data.getJSONObject("version")).put("version_code", versionCode));
        return version[0];
    }

    private static boolean isUpgradeDialog(Dialog dialog) {
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly. A null dialog
        // fails instanceof and so counts as no upgrade dialog, which lets waitUntil poll before
        // any alert exists.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog);
    }

    @Test
    public void onlyANewerVersionIsOfferedAndConfirmOpensDownload() throws Exception {
        serveVersion(BuildConfig.VERSION_CODE);
        TestSupport.login("haowei", "123456");
        // With equal version codes, none of the dialogs shown during this login may be the upgrade
        // alert.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(isUpgradeDialog(dialog));
        }

        JSONObject version = serveVersion(BuildConfig.VERSION_CODE + 1);
        MainActivity main = TestSupport.login("haowei", "123456");
        // The alert may appear later, so the test polls until the latest alert is the upgrade
        // alert rather than reading it at once.
        TestSupport.waitUntil(() -> isUpgradeDialog(ShadowAlertDialog.getLatestAlertDialog()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 " + version.getString("version_name"), shadowOf(dialog).getTitle().toString());
        assertEquals(version.getString("upgrade_info"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(version.getString("download_url"), view.getDataString());
    }
}
