/*
 * Shows takeaway goods categories in a list and keeps the last row's holder so a count can be
 * pushed to it later through changeNum.
 */
package com.cyvidex.o2o.bus.adapter;

import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.holder.TakeawayCategoryItemViewHolder;
import com.cyvidex.o2o.bus.model.TakeawayGoodActModel;

public class TakeawayCategoryAdapter
        extends BaseListAdapter<TakeawayGoodActModel.TakeawayGoodCategoryModel, TakeawayCategoryItemViewHolder> {

    private TakeawayCategoryItemViewHolder itemViewHolder;

    @Override
    protected int getViewLayoutId() {
        return R.layout.item_takeaway_goods_management_category;
    }

    @Override
    protected TakeawayCategoryItemViewHolder createViewHolder(View view) {
        return new TakeawayCategoryItemViewHolder(view);
    }

    @Override
    protected void showData(TakeawayCategoryItemViewHolder holder, int position) {
        // Only the last position is bound with the flag true and its sub-menu size; with four
        // categories, position 3 is stored and shows its count, while the others get false and 0.
        if (position == getCount() - 1) {
            itemViewHolder = holder;
            TakeawayGoodActModel.TakeawayGoodCategoryModel category = getItem(position);
            holder.bind(category, true, category.getSub_menu().size());
        } else {
            TakeawayGoodActModel.TakeawayGoodCategoryModel category = getItem(position);
            holder.bind(category, false, 0);
        }
    }

    public void changeNum(int num) {
        // Does nothing until the last row has been bound at least once.
        if (itemViewHolder != null) {
            itemViewHolder.showNum(num);
        }
    }
}
