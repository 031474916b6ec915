/*
 * Builds a tab item in code: a vertical stack of an icon frame above a title, with a hidden red
 * dot laid over the icon. The owner swaps images and colours through the public icon and title
 * fields, and calls setHasNew to show or hide the dot.
 */
package com.cyvidex.o2o.bus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of the main tab bar: an icon above a title, with a small red dot at the icon's top
 * right corner while setHasNew(true). The owner sets the icon and text for the normal and selected
 * states; the view itself is the selectable item.
 */
public class MainTabView extends LinearLayout {

    public ImageView iv_tab_image;
    public TextView tv_tab;
    private View mNewDot;

    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        FrameLayout iconFrame = new FrameLayout(context);
        iv_tab_image = new ImageView(context);
        // The 24dp icon sits centred in a 30x26dp frame, which leaves 3dp at each side and 1dp
        // above it, so the 8dp dot in the frame's top-right corner only partly overlaps the icon's
        // corner.
        iconFrame.addView(iv_tab_image, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));

        mNewDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mNewDot.setBackgroundDrawable(dot);
        mNewDot.setVisibility(GONE);
        iconFrame.addView(mNewDot, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(dp(30), dp(26)));

        tv_tab = new TextView(context);
        tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv_tab.setGravity(Gravity.CENTER);
        addView(tv_tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasNew(boolean hasNew) {
        mNewDot.setVisibility(hasNew ? VISIBLE : GONE);
    }

    private int dp(float value) {
        // Truncates to whole pixels; for example, 24dp at density 1.5 gives 36, and 8dp at density
        // 2.625 gives 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
