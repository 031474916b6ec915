package com.cyvidex.o2o.bus.viewholder;

import android.view.View;

/**
 * Holder of one ListView row showing a T; subclasses find their views in itemView.
 */
public abstract class BaseViewHolder<T> {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
