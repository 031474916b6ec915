/*
 * Binds each withdrawal record to a row of the withdrawal-detail list, copying its time, bank
 * name, account holder, bank info, amount and status text into the row's text views.
 */
package com.cyvidex.o2o.bus.adapter;

import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.model.DrawDetailActModel;

public class DrawDetailAdapter extends BaseRecyclerAdapter<DrawDetailActModel.DrawDetailModel> {
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_draw_detail;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, DrawDetailActModel.DrawDetailModel data) {
        TextView tvTitle = getView(holder, R.id.tv_title);
        TextView tvTime = getView(holder, R.id.tv_time);
        TextView tvBankName = getView(holder, R.id.tv_bank_name);
        TextView tvBankUser = getView(holder, R.id.tv_bank_user);
        TextView tvBankInfo = getView(holder, R.id.tv_bank_info);
        TextView tvMoney = getView(holder, R.id.tv_money);
        TextView tvState = getView(holder, R.id.tv_state);
        // The title embeds the amount, so a money value of 100 appears between the withdrawal
        // label and the yuan unit; the same value is also shown alone in tvMoney.
        tvTitle.setText("余额提现" + ",提现" + data.getMoney() + "元");
        tvTime.setText(data.getCreate_time());
        tvBankName.setText(data.getBank_name());
        tvBankUser.setText(data.getBank_user());
        tvBankInfo.setText(data.getBank_info());
        tvMoney.setText(data.getMoney());
        tvState.setText(data.getInfo());
    }
}
