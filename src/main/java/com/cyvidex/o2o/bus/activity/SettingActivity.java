/*
 * Settings screen that loads the shop hotline, reply email and about-us text from the server and
 * shows the installed version name. Taps on its rows lead to dialing, Bluetooth settings, an
 * about-us dialog or logout. loadData runs on creation and on each pull-to-refresh; the swipe
 * spinner is turned on in initView and turned off in onFinish. Logout asks for confirmation and
 * calls the server. Only when the server accepts it does the screen remove the push alias, clear
 * the stored user and location records, and restart at the login screen in a fresh task.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.app.App;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.BaseActModel;
import com.cyvidex.o2o.bus.model.LocalUserModel;
import com.cyvidex.o2o.bus.model.SettingActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;
import com.umeng.message.PushAgent;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置页
 */
public class SettingActivity extends BaseTitleActivity {
    /**
     * Push client obtained in initView and used at logout to remove the user's alias, so initView
     * must have run before loginOut.
     */
    private PushAgent mPushAgent;
    /**
     * The settings' about-us text, shown when the about-us row is tapped.
     */
    private String aboutUs;

    @ViewInject(R.id.tv_consumer_hotline)
    TextView tvConsumerHotline;
    @ViewInject(R.id.tv_customer_email)
    TextView tvCustomerEmail;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;
    @ViewInject(R.id.tv_quit_login)
    TextView tvQuitLogin;
    @ViewInject(R.id.rela_about_us)
    RelativeLayout relaAboutUs;
    @ViewInject(R.id.rela_bt_setting)
    RelativeLayout relaBtSetting;
    @ViewInject(R.id.rela_consumer_hotline)
    RelativeLayout relaConsumerHotline;

    @ViewInject(R.id.msrl)
    MySwipeRefreshLayout msrl;

    public static void start(Activity oldActivity) {
        Intent intent = new Intent(oldActivity, SettingActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView registers listeners on the injected views, so it runs only after the content
        // view is set.
        setContentView(R.layout.activity_setting);

        initView();
        loadData();
    }

    private void loadData() {
        CommonInterface.settingInfo(new AppRequestCallback<SettingActModel>() {

            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    // A successful response must carry conf with SHOP_TEL and REPLY_ADDRESS
                    // entries, since they are read without null checks.
                    tvConsumerHotline.setText(actModel.getConf().getSHOP_TEL().getValue());
                    tvCustomerEmail.setText(actModel.getConf().getREPLY_ADDRESS().getValue());
                    // aboutUs stays null until this succeeds, and the about-us dialog then has no
                    // message.
                    aboutUs = actModel.getAPP_ABOUT_US();
                } else {
                    SDToast.showToast(actModel.getInfo());
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Posting queues this after the post in initView that turns the spinner on, so on
                // and off happen in that order even if the request finishes quickly.
                msrl.post(new Runnable() {
                    @Override
                    public void run() {
                        msrl.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initView() {
        //友盟消息推送
        mPushAgent = PushAgent.getInstance(context);

        tvQuitLogin.setOnClickListener(this);
        relaAboutUs.setOnClickListener(this);
        relaBtSetting.setOnClickListener(this);
        relaConsumerHotline.setOnClickListener(this);
        tvVersion.setText(getVersionName(this));
        // Posted rather than called directly, so it sits in the view's queue ahead of the off call
        // that loadData's onFinish also posts.
        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }
        });
        msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rela_consumer_hotline:
                // The number is read from the text view, so before settingInfo succeeds it is
                // whatever the layout shows; ACTION_DIAL only opens the dialer with the number
                // filled in and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tvConsumerHotline.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed app handles the dial intent.
                    SDToast.showToast("调用电话失败");
                }
                break;
            case R.id.rela_bt_setting:
                BluetoothSettingActivity.start(this);
                break;
            case R.id.rela_about_us:
                new AlertDialog.Builder(this).setTitle("关于我们").setMessage(aboutUs).setPositiveButton("确定", null).show();
                break;
            case R.id.tv_quit_login:
                // Only the confirm button leads to logout; cancel and the empty dismiss listener
                // just close the dialog.
                DialogUtil.showMentionDialog(this, "确定退出登录?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginOut();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                break;
        }
    }

    public String getVersionName(Context context) {
        // Stays empty if the package lookup fails, so the version label then shows blank.
        String versionName = "";
        PackageManager manager = context.getPackageManager();//获取包管理器
        try {
            //通过当前的包名获取包的信息
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);//获取包对象信息
            versionName = info.versionName;//获取版本名称
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void loginOut() {
        // The progress dialog is hidden again in onFinish, whatever the logout request returns.
        DialogUtil.showProgressDialog(context, "正在退出登录...");
        CommonInterface.logout(new AppRequestCallback<BaseActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    // The alias is the user id turned into a String, under type sender_biz. Any
                    // exception is caught, so a push failure never blocks the rest of logout.
                    LocalUserModel localUserModel = LocalUserModelDao.queryModel();
                    if (localUserModel != null) {
                        try {
                            mPushAgent.deleteAlias("" + localUserModel.getUser_id(), "sender_biz");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Local user and location records are cleared before login is launched, so the
                    // new screen starts with no stored session.
                    App.getApplication().clearAppsLocalUserModel();
                    LocationModelDao.deleteAllModel();

                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                    // return to logged-in screens; finish() ends this one as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                // The server's message is shown whether logout succeeded or not.
                SDToast.showToast(actModel.getInfo());
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                DialogUtil.hideProgressDialog();
            }
        });
    }

    @Override
    public String setTitleText() {
        return "设置";
    }
}
