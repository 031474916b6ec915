/*
 * Contract for a list footer that is moved through reset, loading, complete and no-more states and
 * supplies its own view to attach.
 */
package com.cyvidex.o2o.bus.utils;

import android.view.View;

public interface ILoadMoreFooter {
	/**
	 * 改变默认显示页
	 * @param isShowNoMore true:加载完显示“已经加载全部,在不需要加载更多的时候"
	 *                     false：默认隐藏
	 *
	 */
	public void setIsShowNoMore(boolean isShowNoMore);

	public void onReset();

	public void onLoading();

	public void onComplete();

	public void onNoMore();

	public View getFootView();
}
