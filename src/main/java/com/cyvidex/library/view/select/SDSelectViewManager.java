/*
 * Wires each item view's click to performClick with that view's array index, so tapping a view
 * drives SDSelectManager's selection callbacks.
 */
package com.cyvidex.library.view.select;

import android.view.View;

import com.cyvidex.library.common.SDSelectManager;

/**
 * SDSelectManager over views: a click on an item view selects it.
 */
public class SDSelectViewManager<T extends View> extends SDSelectManager<T> {

    @Override
    public void setItems(T[] items) {
        super.setItems(items);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(index);
                }
            });
        }
    }
}
