/*
 * Binds each fund log entry to a row, showing its description, creation time and amount as plain
 * text in three text views, with no click handling.
 */
package com.cyvidex.o2o.bus.adapter;

import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.model.FundingDetailActModel;

public class FundingDetailAdapter extends BaseRecyclerAdapter<FundingDetailActModel.FundingDetailModel> {
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_funding_detail;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, FundingDetailActModel.FundingDetailModel data) {
        TextView tvFundingInfo = getView(holder, R.id.tv_funding_info);
        TextView tvFundingTime = getView(holder, R.id.tv_funding_time);
        TextView tvFundingMoney = getView(holder, R.id.tv_funding_money);
        tvFundingInfo.setText(data.getLog_info());
        tvFundingTime.setText(data.getCreate_time());
        // The amount is set as the model returns it, with no sign or unit added here.
        tvFundingMoney.setText(data.getMoney());
    }
}
