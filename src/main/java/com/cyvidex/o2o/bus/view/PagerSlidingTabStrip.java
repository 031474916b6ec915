/*
 * Keeps a row of text tabs in sync with a ViewPager. setViewPager registers a page listener and
 * builds the tabs, the listener records the swipe position and the selected page, and onDraw
 * paints the indicator from that state. mCurrentPosition plus mPositionOffset give the swipe's
 * fractional position, which drives both the indicator and the scrolling of the row, while
 * mSelectedPosition only picks which tab gets the selected text colour. The style setters store a
 * value and then either restyle the tabs or redraw.
 */
package com.cyvidex.o2o.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one text tab per page, titled by the adapter's page titles, with an
 * indicator line under the current tab that follows swipes. A tap on a tab selects its page.
 * notifyDataSetChanged rebuilds the tabs from the current titles.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;

    /**
     * The page at the left edge of the swipe; together with mPositionOffset (0 up to, but not
     * reaching, 1) it gives how far the indicator has moved toward the next tab.
     */
    private int mCurrentPosition;
    private float mPositionOffset;
    /**
     * The page that gets mSelectedTextColor; it changes when a page is selected, not during a
     * drag.
     */
    private int mSelectedPosition;

    private int mIndicatorColor = 0xFF666666;
    private float mIndicatorHeight;
    /**
     * When true, the indicator spans only the tab's text; see indicatorBounds.
     */
    private boolean mIndicatorInFollowerTv;
    private int mUnderlineColor = 0x1A000000;
    private float mUnderlineHeight;
    private boolean mShouldExpand;
    private int mTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF666666;
    private int mTabBackgroundResId;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport makes the container at least as wide as the strip, which equal-share tabs
        // need in order to fill it.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the indicator and underline are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes are stored in pixels, and the height setters below also take pixels with no
        // conversion.
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mTabPadding = (int) dp(12);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // The pager must already have an adapter, since notifyDataSetChanged below reads its
        // titles immediately.
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mPositionOffset = positionOffset;
                // Called repeatedly during a drag, so the row scrolls and the indicator moves with
                // the finger.
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                // Mid-swipe the offset is nonzero, so the indicator keeps following the drag and
                // only the text colours switch at this point.
                if (mPositionOffset == 0) {
                    mCurrentPosition = position;
                }
                updateTabStyles();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the pager settles, the indicator snaps to the current page with no
                    // offset left over.
                    mCurrentPosition = mPager.getCurrentItem();
                    mPositionOffset = 0;
                    invalidate();
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // setViewPager must have run first, or mPager is null.
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab's position is fixed when it is built, so the tabs must be rebuilt
                    // after the page list changes.
                    mPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, params);
        }
        // The indicator starts on the current page with no offset, so a rebuild during a swipe
        // restarts from the settled page.
        mSelectedPosition = mPager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        mPositionOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // 0 means no background was set, so the TextView keeps its default.
            if (mTabBackgroundResId != 0) {
                tab.setBackgroundResource(mTabBackgroundResId);
            }
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            // Width and weight are reapplied, so setShouldExpand changes existing tabs and not
            // only new ones.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            if (mShouldExpand) {
                params.width = 0;
                params.weight = 1.0f;
            } else {
                params.width = LayoutParams.WRAP_CONTENT;
                params.weight = 0;
            }
            tab.setLayoutParams(params);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab, shifted by the swipe fraction of its width. For example, left 300,
        // width 100, a strip width of 400 and offset 0.5 give 300 + 50 - 150 = 200; the scroll
        // view keeps x within its range.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(x, 0);
    }

    /**
     * Left and right of the indicator under one tab: the whole tab, or only its text when the
     * indicator follows the text.
     */
    private float[] indicatorBounds(TextView tab) {
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mIndicatorInFollowerTv) {
            // Assumes centred text, as set in notifyDataSetChanged, and equal side padding. For
            // example, left 100, width 120 and a text width of 60 give an indicator from 130 to
            // 190.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            left = tab.getLeft() + (tab.getWidth() - textWidth) / 2;
            right = left + textWidth;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // Nothing is drawn before tabs exist, or when the position is past the last tab after a
        // rebuild.
        if (count == 0 || mCurrentPosition >= count) {
            return;
        }
        int height = getHeight();
        float[] bounds = indicatorBounds((TextView) mTabsContainer.getChildAt(mCurrentPosition));
        // A linear blend toward the next tab: bounds 0–100 and next 100–220 at offset 0.25 give
        // 25–130.
        if (mPositionOffset > 0 && mCurrentPosition < count - 1) {
            float[] next = indicatorBounds((TextView) mTabsContainer.getChildAt(mCurrentPosition + 1));
            bounds[0] = bounds[0] + (next[0] - bounds[0]) * mPositionOffset;
            bounds[1] = bounds[1] + (next[1] - bounds[1]) * mPositionOffset;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(bounds[0], height - mIndicatorHeight, bounds[1], height, mPaint);
        // Drawn after the indicator and across the full container width, so where the two overlap
        // the underline covers the indicator's bottom rows.
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
    }

    public void setIndicatorHeight(float height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * true: the indicator is as wide as the tab's text, not the whole tab.
     */
    public void setIndicatorinFollowerTv(boolean follow) {
        mIndicatorInFollowerTv = follow;
        invalidate();
    }

    public void setUnderlineHeight(float height) {
        mUnderlineHeight = height;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int textSizePx) {
        // Applies to the existing tabs at once; tabs built later get it in notifyDataSetChanged
        // through updateTabStyles.
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        mSelectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        updateTabStyles();
    }

    /**
     * true: the tabs share the strip's width equally.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
