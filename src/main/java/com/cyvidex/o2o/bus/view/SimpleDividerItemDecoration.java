/*
 * Reserves a gap below every row of a RecyclerView except the last and paints the divider drawable
 * into it. getItemOffsets makes the room and onDraw fills it. Both skip the same rows, those with
 * no adapter position and the last item, so each bar lands in a gap that was actually reserved.
 */
package com.cyvidex.o2o.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable, dividerHeight pixels high, between the rows of a vertical list (not
 * after the last one).
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mDividerHeight;

    public SimpleDividerItemDecoration(Context context, Drawable divider, int dividerHeight) {
        mDivider = divider;
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION marks a view with no bound adapter position. That view and the last item get
        // no gap: with 5 items, only positions 0 to 3 get mDividerHeight below them.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This must stay the same test as in getItemOffsets, or a bar would be painted over
            // the next row or below the last one.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar begins below the child's bottom margin, inside the reserved gap. Its left
            // and right edges follow the parent's padding, so it spans the content width rather
            // than the full view.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDividerHeight);
            mDivider.draw(c);
        }
    }
}
