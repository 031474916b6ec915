/*
 * Binds a bank card: it prefills number, bank and holder from the currently bound card, sends a
 * verification code on request, and submits all four fields. The send-code row is gated by
 * isCanSendVf, which a 30-second countdown clears while it runs and restores when it ends.
 * Submission checks the fields in order, shows a progress dialog, and closes the screen when the
 * server accepts the binding.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.BaseActModel;
import com.cyvidex.o2o.bus.model.BindedBankInfoActModel;

import org.xutils.view.annotation.ViewInject;

public class BankCardActivity extends BaseTitleActivity {

    @ViewInject(R.id.rela_send_vf_code)
    RelativeLayout relaSendVfCode;
    @ViewInject(R.id.btn_confirm)
    Button btnConfirm;
    @ViewInject(R.id.et_card_num)
    EditText etCardNum;
    @ViewInject(R.id.et_bank_name)
    EditText etBankName;
    @ViewInject(R.id.et_bank_user)
    EditText etBankUser;
    @ViewInject(R.id.et_vf_code)
    EditText etVfCode;
    @ViewInject(R.id.tv_send_vf_code)
    TextView tvSendVfCode;

    /**
     * True while a new code may be requested. It is cleared on each countdown tick and set again
     * when the countdown ends.
     */
    boolean isCanSendVf = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initView();
        loadData();
    }

    private void loadData() {
        CommonInterface.getBindedBankCardInfo(new AppRequestCallback<BindedBankInfoActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // Only an ok response with supplier_info fills the fields. The card number field
                // is filled from bank_info.
                if (actModel.isOk()) {
                    BindedBankInfoActModel.BindedBankCardInfoModel model = actModel.getSupplier_info();
                    if (model != null) {
                        etBankName.setText(model.getBank_name());
                        etBankUser.setText(model.getBank_user());
                        etCardNum.setText(model.getBank_info());
                    }
                }
            }
        });
    }

    private void initView() {
        relaSendVfCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void startCountDown() {
        // 30,000 ms in total, ticking every 1,000 ms. With 12,400 ms left the label reads "12s",
        // because integer division drops the fraction.
        new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCanSendVf = false;
                tvSendVfCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The label becomes "resend" (重新发送) and code requests are allowed again.
                tvSendVfCode.setText("重新发送");
                isCanSendVf = true;
            }
        }.start();
    }

    private void getVfCode() {
        CommonInterface.getVfCode(new AppRequestCallback<BaseActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // The countdown starts only when the server reports success, but the server's
                // message is toasted either way.
                if (actModel.isOk()) {
                    startCountDown();
                }
                SDToast.showToast(actModel.getInfo());
            }
        });
    }

    private void confirmBankCardInfo() {
        // Fields are checked in the order card number, bank, holder, code. The first one that is
        // empty after trimming shows a prompt and stops the submission, so only one prompt appears
        // at a time.
        String bankCardNum = etCardNum.getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNum)) {
            SDToast.showToast("请输入卡号");
            return;
        }
        String bankName = etBankName.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            SDToast.showToast("请输入开户行");
            return;
        }
        String bankUser = etBankUser.getText().toString().trim();
        if (TextUtils.isEmpty(bankUser)) {
            SDToast.showToast("请输入持卡人");
            return;
        }
        String vfCode = etVfCode.getText().toString().trim();
        if (TextUtils.isEmpty(vfCode)) {
            SDToast.showToast("请输入验证码");
            return;
        }
        DialogUtil.showProgressDialog(context, "正在提交...");
        // Arguments are passed as bank name, card number, holder, code, which is a different order
        // from the one the fields are read in.
        CommonInterface.bindBankCard(bankName, bankCardNum, bankUser, vfCode, new AppRequestCallback<BaseActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                SDToast.showToast(actModel.getInfo());
                // On success the dialog is hidden and the screen closes. On a rejection the toast
                // carries the server's message and the form stays open for correction.
                if (actModel.isOk()) {
                    DialogUtil.hideProgressDialog();
                    finish();
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Hides the dialog after every response, which covers the rejected case where
                // onSuccess leaves it shown.
                DialogUtil.hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rela_send_vf_code:
                // Taps while a countdown is running are ignored.
                if (isCanSendVf) {
                    getVfCode();
                }
                break;

            case R.id.btn_confirm:
                confirmBankCardInfo();
                break;
        }
    }

    @Override
    public String setTitleText() {
        return "银行卡";
    }
}
