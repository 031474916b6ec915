/*
 * Binds one takeaway goods category row: the category name is always set, and the tv_hbr_num count
 * view is set only when bind is told this is the drop-off list. The count lives in the view's own
 * text. setNum writes an absolute value, while showNum reads the displayed text back, adds a delta
 * and rewrites it. showNum therefore needs the text to already hold an integer, as setNum leaves
 * it, or Integer.parseInt throws. A count of zero hides the view but still stores "0".
 */
package com.cyvidex.o2o.bus.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.cyvidex.library.utils.SDViewBinder;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.model.TakeawayGoodActModel;
import com.cyvidex.o2o.bus.viewholder.BaseViewHolder;

public class TakeawayCategoryItemViewHolder extends BaseViewHolder<TakeawayGoodActModel.TakeawayGoodCategoryModel> {

    TextView tv_category_name;
    TextView tv_hbr_num;

    public TakeawayCategoryItemViewHolder(View itemView) {
        super(itemView);
        tv_category_name = (TextView) itemView.findViewById(R.id.tv_category_name);
        tv_hbr_num = (TextView) itemView.findViewById(R.id.tv_hbr_num);
    }

    public void bind(TakeawayGoodActModel.TakeawayGoodCategoryModel model, boolean isDropOffList, int allNum) {
        SDViewBinder.setTextView(tv_category_name, model.getMain_cate().getName());
        if (isDropOffList) {
            setNum(allNum);
        }
    }

    public void setNum(int num) {
        if (num == 0) {
            tv_hbr_num.setVisibility(View.GONE);
            // The text stays "0" while hidden so that a later showNum call can still parse it as a
            // number.
            SDViewBinder.setTextView(tv_hbr_num, "0");
        } else {
            tv_hbr_num.setVisibility(View.VISIBLE);
            SDViewBinder.setTextView(tv_hbr_num, num + "");
        }
    }

    /**
     * Adds num to the count currently shown. For example, a shown 3 with num -3 gives 0 and hides
     * the view, and with num -1 it shows 2. A shown 0 with a zero or negative num stays hidden at
     * "0".
     */
    public void showNum(int num) {
        int dropOffNum = Integer.parseInt(tv_hbr_num.getText().toString());
        if (dropOffNum == 0) {
            if (num > 0) {
                tv_hbr_num.setVisibility(View.VISIBLE);
                SDViewBinder.setTextView(tv_hbr_num, (dropOffNum + num) + "");
            } else {
                tv_hbr_num.setVisibility(View.GONE);
                SDViewBinder.setTextView(tv_hbr_num, "0");
            }
        } else {
            if (num > 0) {
                tv_hbr_num.setVisibility(View.VISIBLE);
                SDViewBinder.setTextView(tv_hbr_num, (dropOffNum + num) + "");
            } else {
                if (dropOffNum + num == 0) {
                    tv_hbr_num.setVisibility(View.GONE);
                    SDViewBinder.setTextView(tv_hbr_num, "0");
                } else {
                    tv_hbr_num.setVisibility(View.VISIBLE);
                    SDViewBinder.setTextView(tv_hbr_num, (dropOffNum + num) + "");
                }
            }
        }
    }
}
