/*
 * An abstract base for row holders, typed by the row data T and built from the row's view.
 */
package com.cyvidex.o2o.bus.viewholder;

import android.view.View;

/**
 * Holder of one ListView row showing a T; subclasses find their views in the row view they are
 * given.
 */
public abstract class BaseViewHolder<T> {

    public BaseViewHolder(View itemView) {
    }
}
