/*
 * Shows the merchant's balance and whether a bank card is bound, and links to the funding details,
 * withdrawal, withdrawal details and bank-card screens. loadData fetches balance info through
 * CommonInterface and fills the two text views. It runs on create, on every resume and on each
 * swipe-to-refresh. The refresh spinner is switched on once during setup and switched off when a
 * request finishes.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.BalanceActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

import org.xutils.view.annotation.ViewInject;

public class BalanceActivity extends BaseTitleActivity {

    @ViewInject(R.id.rela_funding_details)
    RelativeLayout relaFundingDetails;
    @ViewInject(R.id.rela_withdraw)
    RelativeLayout relaWithdraw;
    @ViewInject(R.id.rela_my_bank_card)
    RelativeLayout relaMyBankCard;
    @ViewInject(R.id.rela_draw_details)
    RelativeLayout relaDrawDetails;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;
    @ViewInject(R.id.tv_bank_card_state)
    TextView tvBankCardState;
    @ViewInject(R.id.msrl)
    MySwipeRefreshLayout msrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initListener();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        CommonInterface.getBalanceInfo(new AppRequestCallback<BalanceActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // A null supplier_info leaves both text views as they were.
                BalanceActModel.BalanceInfoModel model = actModel.getSupplier_info();
                if (model != null) {
                    tvMoney.setText(model.getMoney());
                    // Card state depends only on the bank name: any non-empty name shows "bound"
                    // (已绑定), and an empty or null name shows "unbound" (未绑定).
                    if (!TextUtils.isEmpty(model.getBank_name())) {
                        tvBankCardState.setText("已绑定");
                    }else{
                        tvBankCardState.setText("未绑定");
                    }
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Done in onFinish rather than onSuccess, so the spinner stops regardless of what
                // onSuccess did.
                msrl.post(new Runnable() {
                    @Override
                    public void run() {
                        msrl.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initListener() {
        // Passing this routes the row clicks to onClick below.
        relaFundingDetails.setOnClickListener(this);
        relaWithdraw.setOnClickListener(this);
        relaMyBankCard.setOnClickListener(this);
        relaDrawDetails.setOnClickListener(this);
        // Posted so the spinner is set once the view is attached. It is shown at start because
        // onCreate's loadData is already in flight.
        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }
        });
        // A pull calls loadData again, and that request's onFinish stops the spinner.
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
        Intent intent = null;
        // Each row id opens its own screen. Any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.rela_funding_details:
                intent = new Intent(context, FundingDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_withdraw:
                intent = new Intent(context, WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_draw_details:
                intent = new Intent(context, DrawDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_my_bank_card:
                intent = new Intent(context, BankCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public String setTitleText() {
        // BaseTitleActivity reads this title when the content view is set.
        return "余额";
    }
}
