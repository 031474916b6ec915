/*
 * Login screen: checks that username and password are not empty, then sends them with the device's
 * push registration id through CommonInterface.login. On success it saves the account name and
 * local user, sets the push alias to the user id, opens MainActivity and closes itself. The
 * server's message is shown as a toast after both success and rejection. Clicks on the clear
 * icons, the password-visibility toggle and the login button all go through the one onClick
 * handler.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.LocalUserModel;
import com.cyvidex.o2o.bus.model.UserInfoActModel;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.xutils.view.annotation.ViewInject;

/***
 * 登录页面
 * **/
public class LoginActivity extends BaseTitleActivity {
    @ViewInject(R.id.iv_pwd_switch)
    ImageView ivPwdSwitch;
    @ViewInject(R.id.btn_login)
    Button btnLogin;
    @ViewInject(R.id.et_username)
    EditText etUsername;
    @ViewInject(R.id.et_pwd)
    EditText etPwd;
    @ViewInject(R.id.iv_clear_pwd)
    ImageView ivClearPwd;
    @ViewInject(R.id.iv_clear_username)
    ImageView ivClearUsername;
    /**
     * Current password visibility; onClick branches on the old value and then flips it.
     */
    boolean isPwdCanSee = false;
    /**
     * Obtained in initView and used in the login callback to set the push alias.
     */
    private PushAgent mPushAgent;

    /** 初始化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mIsExitApp = true;//判断是否点击返回键退出APP
        hideLeftArrow();// 隐藏返回箭头
        initView();
    }


    /** 初始化视图 */
    private void initView() {

        // Fetched here so the alias can be set once the login succeeds.
        mPushAgent = PushAgent.getInstance(context);
        // The activity is the listener, so these clicks go to onClick below.
        ivPwdSwitch.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        ivClearUsername.setOnClickListener(this);
        etUsername.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; INVISIBLE rather than GONE
                // keeps its space so the layout does not shift.
                if (s.toString().length() > 0) {
                    ivClearUsername.setVisibility(View.VISIBLE);
                } else {
                    ivClearUsername.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    ivClearPwd.setVisibility(View.VISIBLE);
                } else {
                    ivClearPwd.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        String strUserName = etUsername.getText().toString();
        // An empty field stops the flow with a toast, and no request is sent.
        if (strUserName.isEmpty()) {
            DialogUtil.hideProgressDialog();
            SDToast.showToast("请输入用户名");
            return;
        }
        String strPwd = etPwd.getText().toString();
        if (strPwd.isEmpty()) {
            DialogUtil.hideProgressDialog();
            SDToast.showToast("请输入密码");
            return;
        }
        DialogUtil.showProgressDialog(context, "正在登录...");
        // The device's push registration id is sent along with the credentials.
        CommonInterface.login(strUserName, strPwd, UmengRegistrar.getRegistrationId(context), new AppRequestCallback<UserInfoActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    UserInfoActModel.AccountInfoModel model = actModel.getAccount_info();
                    // The account name is saved to config under config_user_name.
                    SDConfig.getInstance().setString(R.string.config_user_name, model.getAccount_name());
                    LocalUserModel.dealLoginSuccess(model, true);
                    // The saved user is read back; if none is found the alias step is skipped and
                    // navigation still happens.
                    LocalUserModel localUserModel = LocalUserModelDao.queryModel();
                    if (localUserModel != null) {
                        try {
                            // The user id is turned into a string for the alias, with type
                            // "sender_biz"; any exception is caught so it cannot block opening
                            // MainActivity.
                            mPushAgent.setAlias("" + localUserModel.getUser_id(),
                                    "sender_biz");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Runs for both outcomes, so a rejected login shows the server's reason.
                SDToast.showToast(actModel.getInfo());
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                // The progress dialog is hidden here and again in onFinish.
                DialogUtil.hideProgressDialog();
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
        return "登录";
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles this screen's own
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear_username:
                etUsername.setText("");
                break;
            case R.id.iv_pwd_switch:

                // Visible now, so switch to masked password input; hidden now, so switch to plain
                // text.
                if (isPwdCanSee) {
                    ivPwdSwitch.setImageResource(R.drawable.ic_pwd_cant);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivPwdSwitch.setImageResource(R.drawable.ic_pwd_can);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Keeps the cursor at the end of the password after the input type changes.
                etPwd.setSelection(etPwd.getText().length());
                isPwdCanSee = !isPwdCanSee;
                break;
            case R.id.iv_clear_pwd:
                etPwd.setText("");
                break;
            case R.id.btn_login:
                requestLogin();
                break;
        }
    }
}
