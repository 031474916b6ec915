/*
 * Binds verification records into a recycler list, one row each showing voucher code, voucher
 * name, user name and formatted verification time, and forwards row taps to an optional listener.
 */
package com.cyvidex.o2o.bus.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.model.VerificationRecordActModel;

/**
 * The adapter itself is the click listener of every row's main layout, and it reads the row's
 * position back from that view's tag.
 */
public class VerificationRecordAdapter extends BaseRecyclerAdapter<VerificationRecordActModel.VerificationRecordModel> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_verification_record;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, VerificationRecordActModel.VerificationRecordModel data) {

        LinearLayout linearMain = getView(holder, R.id.linear_main);
        // The position is stored at bind time and read back in onClick, so each rebind refreshes
        // it.
        linearMain.setTag(position);
        linearMain.setOnClickListener(this);

        View viewDivider = getView(holder, R.id.view_divider);
        // Only the row at position 0 hides its divider, so no line is drawn above the first
        // record.
        if (position == 0) {
            viewDivider.setVisibility(View.GONE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }

        TextView tvVoucherCode = getView(holder, R.id.tv_voucher_code);
        tvVoucherCode.setText(data.getPwd());

        TextView tvVoucherName = getView(holder, R.id.tv_voucher_name);
        tvVoucherName.setText(data.getName());

        TextView tvUserName = getView(holder, R.id.tv_user_name);
        tvUserName.setText(data.getUser_name());

        TextView tvVerifyTime = getView(holder, R.id.tv_verify_the_time);
        tvVerifyTime.setText(data.getCreate_time_format());
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * id is the clicked view's id. In this adapter only the main layout registers the
         * listener, so id is always that layout's id.
         */
        void onItemClick(View view, int id, int position);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, v.getId(), (int) v.getTag());
        }
    }
}
