/*
 * Lazily created fragment that shows a paged list of funding details for the type passed in its
 * arguments. onCreateViewLazy sets the layout, builds the list in initView, then loads the first
 * page. Pull-to-refresh resets the shared PageModel and replaces the list; load-more advances the
 * page and appends. Both paths go through loadData, whose callback updates the paging state from
 * each successful response and steps it back when a load-more fails.
 */
package com.cyvidex.o2o.bus.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.FundingDetailAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.FundingDetailActModel;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * 资金明细
 */
public class FundingDetailFragment extends LazyFragment {

    private MyRecyclerView recyclerview;
    private TextView tvEmpty;
    /**
     * Shared paging cursor: reset on refresh, incremented before a load-more, updated from every
     * successful response, and stepped back by one when a load-more fails.
     */
    private PageModel page = new PageModel();
    private FundingDetailAdapter adapter;
    /**
     * Only filled in initView, so loadData must not run before initView or it would request type
     * 0.
     */
    private int type;

    /**
     * Packs the lazy-load flag and the funding type into the arguments; the type is read back in
     * initView.
     */
    public static FundingDetailFragment newInstance(boolean lazyLoad, int type) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        args.putInt("type", type);
        FundingDetailFragment fragment = new FundingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // loadData, which needs the type and the adapter.
        setContentView(R.layout.frag_takeaway_order_list);
        initView();
        loadData(true);
    }

    private void loadData(final boolean isFirstLoad) {
        // Requests whatever page the cursor holds now, which is the reset page on first load or
        // refresh and the incremented one on load-more.
        CommonInterface.getFundingDetails(type, page.getPage(), new AppRequestCallback<FundingDetailActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // A non-ok response leaves the list untouched here; onFinish handles the paging
                // rollback and stops the indicator.
                if (actModel.isOk()) {
                    page.update(actModel.getPage());
                    if (isFirstLoad) {
                        // A first load or refresh clears the no-more state and replaces all rows,
                        // and the empty label shows only when the page has zero items.
                        recyclerview.setNoMore(false);
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();
                        recyclerview.setPullLoadMoreCompleted();
                        if (actModel.getItem().size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        // A load-more only appends and never changes the empty label.
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();
                        recyclerview.setPullLoadMoreCompleted();
                    }
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isFirstLoad && (actModel == null || !actModel.isOk())) {
                    // For example, if a request for page 3 fails, page goes back to 2, so the next
                    // onLoadMore increments it to 3 again.
                    page.setPage(page.getPage() - 1);
                }
                // onFinish runs after both success and failure, so the pull or load-more indicator
                // stops in every case.
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerview.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    private void initView() {
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无订单");

        recyclerview = (MyRecyclerView) findViewById(R.id.recyclerview);

        type = getArguments().getInt("type");
        adapter = new FundingDetailAdapter();
        //下拉
        recyclerview.setIsRefreshEnabled(true);
        //上拉
        recyclerview.setIsLoadMoreEnabled(true);
        recyclerview.setLoadMoreFooter(new DefLoadMoreFooter(getContext()));
        // Starts the adapter with an empty list so it has a data list before the first response
        // arrives.
        adapter.setDatas(new ArrayList<>());
        recyclerview.setAdapter(adapter);
        recyclerview.setPullLoadMoreCompleted();
        recyclerview.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from the first page and replaces the rows instead of
                // appending.
                page.resetPage();
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // When increment reports no further page, no request is made and the footer
                // switches to its no-more state instead.
                if (page.increment()) {
                    loadData(false);
                } else {
                    //没有更多数据了
                    recyclerview.setNoMore(true);
                }
            }
        });
    }
}
