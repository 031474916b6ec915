/*
 * Lists stores by name and marks the one flagged as main with a default-store label. A tap on a
 * row goes to an optional OnItemClickListener, with the row's position taken from the view tag set
 * during binding.
 */
package com.cyvidex.o2o.bus.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.model.StoreListActModel;

public class ShippingStoreAdapter extends BaseRecyclerAdapter<StoreListActModel.StoreModel> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_shipping_store;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, StoreListActModel.StoreModel data) {
        RelativeLayout relaMain = getView(holder, R.id.rela_main);
        TextView tvStoreName = getView(holder, R.id.tv_store_name);
        TextView tvIsDefault = getView(holder, R.id.tv_is_default);
        tvStoreName.setText(data.getName());
        // Only the exact string "1" counts as main; null, "0" or any other value leaves the label
        // empty, and setting empty text clears a label left on a recycled row.
        if ("1".equals(data.getIs_main())) {
            tvIsDefault.setText("默认门店");
        } else {
            tvIsDefault.setText("");
        }
        relaMain.setTag(position);
        relaMain.setOnClickListener(this);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, v.getId(), (int) v.getTag());
        }
    }
}
