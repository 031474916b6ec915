/*
 * Combines a pull-down refresh gesture with paging. The refresh gesture is routed to
 * PullLoadMoreListener.onRefresh, and a scroll listener asks checkLoadMore whether the last data
 * row is visible. Three flags gate paging: mLoadMoreEnabled, mLoadingMore while a page is on its
 * way, and mNoMore after the last page; an active refresh also blocks it. The caller's adapter is
 * wrapped in FooterAdapter, which adds the footer row and has mFooter show its loading, complete
 * or no-more state.
 */
package com.cyvidex.o2o.bus.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cyvidex.o2o.bus.utils.ILoadMoreFooter;

/**
 * A vertical RecyclerView inside a pull-to-refresh layout, with a load-more footer as its last
 * row. Pulling down calls onRefresh; scrolling down to the last data row calls onLoadMore once, until
 * setPullLoadMoreCompleted or setNoMore. setRefreshing only shows or hides the spinner.
 */
public class MyRecyclerView extends SwipeRefreshLayout {

    /**
     * A view type far from usual values, so it does not collide with the inner adapter's types;
     * the inner adapter must never use it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView mRecyclerView;
    private PullLoadMoreListener mListener;
    private ILoadMoreFooter mFooter;
    private boolean mLoadMoreEnabled;
    private boolean mLoadingMore;
    private boolean mNoMore;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // Only downward scrolls run the check, so a list too short to scroll never
                    // asks for more.
                    checkLoadMore();
                }
            }
        });
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(new FooterAdapter(adapter));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    public void setIsRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setIsLoadMoreEnabled(boolean enabled) {
        // This flag also decides whether the footer row exists; the row count picks up the change
        // at the adapter's next change.
        mLoadMoreEnabled = enabled;
    }

    public void setLoadMoreFooter(ILoadMoreFooter footer) {
        mFooter = footer;
        if (mRecyclerView.getAdapter() != null) {
            // Whether the footer row exists depends on mFooter, so the row count is refreshed
            // here.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Ends the refresh spinner and a running load-more.
     */
    public void setPullLoadMoreCompleted() {
        setRefreshing(false);
        mLoadingMore = false;
        // Skipped after setNoMore(true), so the footer keeps showing its no-more state.
        if (mFooter != null && !mNoMore) {
            mFooter.onComplete();
        }
    }

    /**
     * true: the last page is shown, no more onLoadMore; false: loading more is possible again.
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        // Also clears a running load, so a caller may end the last page with this call alone.
        mLoadingMore = false;
        if (mFooter != null) {
            if (noMore) {
                mFooter.onNoMore();
            } else {
                mFooter.onReset();
            }
        }
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || mNoMore || isRefreshing() || mListener == null) {
            return;
        }
        // The casts rely on the LinearLayoutManager set in the constructor and the FooterAdapter
        // set by setAdapter. For example, with 20 data rows (0–19) and last visible position 19,
        // the test 19 >= 19 holds, so the next page is requested.
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        FooterAdapter adapter = (FooterAdapter) mRecyclerView.getAdapter();
        // The last row of the caller's data is on screen (the footer itself may still be 0 high).
        if (adapter != null && manager.findLastVisibleItemPosition() >= adapter.mInner.getItemCount() - 1) {
            // Set before the listener is called, so a completion made synchronously inside
            // onLoadMore is not overwritten and further scrolls don't trigger another load.
            mLoadingMore = true;
            if (mFooter != null) {
                mFooter.onLoading();
            }
            mListener.onLoadMore();
        }
    }

    /**
     * Wraps the caller's adapter and adds the footer view as one more row at the end.
     */
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter mInner;

        FooterAdapter(RecyclerView.Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only whole-set changes of the inner adapter are forwarded, and they refresh
                    // the footer row too.
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            return mLoadMoreEnabled && mFooter != null;
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position past the data rows is the footer, which is at most one row.
            if (position >= mInner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new RecyclerView.ViewHolder(mFooter.getFootView()) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind; its content changes through the ILoadMoreFooter
            // callbacks.
            if (getItemViewType(position) != TYPE_FOOTER) {
                mInner.onBindViewHolder(holder, position);
            }
        }
    }
}
