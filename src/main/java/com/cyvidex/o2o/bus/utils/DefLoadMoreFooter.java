/*
 * Builds a centered footer row for a RecyclerView list, with a progress indicator followed by a
 * status text, and switches it between loading, complete and no-more states. Construction creates
 * both children, applies the complete state and records the measured height, which every state
 * method reapplies to the layout params. The status strings are public fields read only when a
 * state method runs. isShowNoMore decides whether the no-more state shows or collapses.
 */
package com.cyvidex.o2o.bus.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefLoadMoreFooter extends LinearLayout implements ILoadMoreFooter {

	public String STR_LOADING = "正在加载";
	public String STR_LOAD_COMPLETE = "正在加载";
	public String STR_NOMORE = "已加载全部";


	private TextView mText;
	private SimpleViewSwitcher mProgressBar;
	private int mMeasuredHeight;

	public DefLoadMoreFooter(Context context) {
		this(context, null);
	}

	public DefLoadMoreFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		setGravity(Gravity.CENTER);
		setPadding(0, 25, 0, 25);
		setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The progress switcher is added before the text, so it sits to the left of it.
		setProgressView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
		mText = new TextView(getContext());
		mText.setText(STR_LOADING);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 0, 0);
		addView(mText, layoutParams);

		onReset();
		measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMeasuredHeight = getMeasuredHeight();
	}

	/**
	 * The first call creates and adds the switcher; later calls only swap the view inside it, so
	 * the footer never gains a second indicator.
	 */
	public void setProgressView(View v) {
		if (mProgressBar == null) {
			mProgressBar = new SimpleViewSwitcher(getContext());
			mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(mProgressBar);
		}
		mProgressBar.setView(v);
	}
	/**
	 * Only stores the strings; the text on screen changes at the next onLoading, onComplete or
	 * onNoMore call.
	 */
	public void setText(String loading, String load_complete, String nomore) {
		STR_LOADING=loading;
		STR_LOAD_COMPLETE=load_complete;
		STR_NOMORE=nomore;
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public void setTextSize(float size) {
		mText.setTextSize(size);
	}

	private boolean isShowNoMore = true; //是否显示footerview在加载更多

	@Override
	public void setIsShowNoMore(boolean isShowNoMore) {
		this.isShowNoMore = isShowNoMore;
	}

	@Override
	public void onReset() {
		onComplete();
	}

	@Override
	public void onLoading() {
		mProgressBar.setVisibility(VISIBLE);
		mText.setText(STR_LOADING);
		getLayoutParams().height = mMeasuredHeight;
		setVisibility(VISIBLE);
	}

	@Override
	public void onComplete() {
		mText.setText(STR_LOAD_COMPLETE);
		getLayoutParams().height = mMeasuredHeight;
		// INVISIBLE rather than GONE keeps the measured height reserved at the end of the list.
		setVisibility(INVISIBLE);
	}

	@Override
	public void onNoMore() {
		mText.setText(STR_NOMORE);
		mProgressBar.setVisibility(GONE);
		// With isShowNoMore false the footer is GONE and its height is set to 5 instead of the
		// measured one.
		setVisibility(isShowNoMore ? VISIBLE : GONE);
		getLayoutParams().height = isShowNoMore ? mMeasuredHeight : 5;
	}

	@Override
	public View getFootView() {
		return this;
	}
}
