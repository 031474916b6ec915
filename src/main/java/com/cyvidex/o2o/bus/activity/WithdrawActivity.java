/*
 * Shows a withdrawal form and submits withdrawal requests. Each time the screen resumes, loadData
 * fetches the bank card and withdrawable balance and fills the labels. The bank-card row opens
 * BankCardActivity, and coming back from it triggers another fetch through onResume. The confirm
 * button runs confirmWithdraw, which checks both inputs locally and sends them. On success it
 * clears the inputs, shows the returned message and reloads the form.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cyvidex.o2o.bus.model.WithdrawFormActModel;

import org.xutils.view.annotation.ViewInject;

/**
 * 提现
 */

public class WithdrawActivity extends BaseTitleActivity {

    @ViewInject(R.id.tv_bank_name)
    TextView tvBankName;
    @ViewInject(R.id.tv_bank_info)
    TextView tvBankInfo;
    @ViewInject(R.id.rela_chose_bank_card)
    RelativeLayout relaChoseBankCard;
    @ViewInject(R.id.tv_user_name)
    TextView tvUserName;
    @ViewInject(R.id.et_money)
    EditText etMoney;
    @ViewInject(R.id.tv_can_withdraw)
    TextView tvCanWithdraw;
    @ViewInject(R.id.et_pwd)
    EditText etPwd;
    @ViewInject(R.id.btn_confrim)
    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Called after setContentView because the listeners are set on the injected views of this
        // layout.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched in onResume rather than onCreate so the card and balance are refreshed whenever
        // the screen comes back to the front, such as after BankCardActivity closes.
        loadData();
    }

    /**
     * 获取提现表单
     */
    private void loadData() {
        CommonInterface.withdrawTheForm(new AppRequestCallback<WithdrawFormActModel>() {

            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    WithdrawFormActModel.WithdrawFormModel model=actModel.getSupplier_info();
                    // When the response has no supplier info, the labels keep whatever they showed
                    // before.
                    if (model!=null){
                        tvBankName.setText(model.getBank_name());
                        tvBankInfo.setText(model.getBank_info());
                        tvUserName.setText(model.getBank_user());
                        // For a balance of 100.5 the label reads 可提现余额100.5元 (withdrawable balance
                        // 100.5 yuan).
                        tvCanWithdraw.setText("可提现余额"+model.getMoney()+"元");
                    }
                }
            }
        });
    }

    private void initListener() {
        relaChoseBankCard.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void confirmWithdraw() {
        // Inputs are trimmed, so whitespace-only entries count as empty; the amount is sent as the
        // trimmed text without being parsed.
        String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            SDToast.showToast("请输入提现金额");
            return;
        }
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            SDToast.showToast("请输入密码");
            return;
        }
        CommonInterface.confirmWithdraw(money, password, new AppRequestCallback<BaseActModel>() {

            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    // Inputs are cleared as soon as the request succeeds, before the dialog
                    // appears, and again when it is confirmed or dismissed.
                    etMoney.setText("");
                    etPwd.setText("");
                    DialogUtil.showMentionDialog(context, actModel.getInfo(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reloading after confirmation refreshes the displayed balance
                                    // once the withdrawal has gone through.
                                    loadData();
                                    etMoney.setText("");
                                    etPwd.setText("");
                                }
                            }, null
                            , null,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    etMoney.setText("");
                                    etPwd.setText("");
                                }
                            });
                } else {
                    // On a failed result the inputs are kept so the user can correct them, and the
                    // returned info is shown as a toast.
                    SDToast.showToast(actModel.getInfo());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other view ids fall through without action here, after the base class has handled the
        // click.
        switch (v.getId()) {
            case R.id.rela_chose_bank_card:
                Intent intent = new Intent(context, BankCardActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_confrim:
                confirmWithdraw();
                break;
        }
    }

    @Override
    public String setTitleText() {
        return "提现";
    }

}
