/*
 * Shows a paged list of stores from CommonInterface.getStoreList and opens a store's details when
 * a row is tapped. initView builds the adapter and list and wires the pull listeners, then
 * onCreate requests the first page. Pull-to-refresh resets the PageModel and reloads with
 * isFirstLoad true, which replaces the rows; pull-up advances the page and appends rows, or marks
 * the list as having no more. The page field carries the current page number between the listener
 * and the request callbacks.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.view.View;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.ShippingStoreAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.model.StoreListActModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class ChoseShippingStoreActivity extends BaseTitleActivity {
    @ViewInject(R.id.myRecyclerView)
    MyRecyclerView myRecyclerView;
    /**
     * Page number sent with each request: updated from the server's paging data on success, reset
     * on refresh, advanced on load-more, and stepped back when a load-more fails.
     */
    PageModel page = new PageModel();
    private ShippingStoreAdapter adapter;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_shipping_store);
        initView();
        // Must run after initView, because the response callback writes into the adapter that
        // initView creates.
        loadData(true);


    }

    /**
     * 获取数据
     */
    private void loadData(final boolean isFirstLoad) {
        // The final flag decides the outcome: true clears the list and refills it, false appends
        // to what is already shown.
        CommonInterface.getStoreList(page.getPage(), new AppRequestCallback<StoreListActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    // Stored before the rows are shown, so the next onLoadMore's increment works
                    // from the server's current paging information.
                    page.update(actModel.getPage());// 更新分页数据
                    if (isFirstLoad) {
                        // Re-enables load-more after a refresh, since an earlier pass may have
                        // marked the list as having no more.
                        myRecyclerView.setNoMore(false);
                        // Clearing first makes a refresh replace the rows instead of appending
                        // duplicates of page one.
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();//刷新列表
                        myRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();//刷新列表
                        myRecyclerView.setPullLoadMoreCompleted();
                    }


                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isFirstLoad && (actModel == null || !actModel.isOk())) {
                    page.setPage(page.getPage() - 1);
                }
                // Runs in onFinish, so the loading indicator is stopped after failed requests as
                // well as after successful ones.
                myRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        myRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        adapter = new ShippingStoreAdapter();
        myRecyclerView.setIsRefreshEnabled(true);// 启用下拉刷新
        myRecyclerView.setIsLoadMoreEnabled(true);// 启用上拉加载更多
        myRecyclerView.setLoadMoreFooter(new DefLoadMoreFooter(this));
        // Gives the adapter an empty list to hold before the first response arrives.
        adapter.setDatas(new ArrayList());
        myRecyclerView.setAdapter(adapter);

        myRecyclerView.setPullLoadMoreCompleted();

        myRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                myRecyclerView.setRefreshing(true);// 请求刷新
            }
        });
        myRecyclerView.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page.resetPage();// 分页复位
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // When increment reports no further page, no request is made and the footer is
                // told there is nothing more to load.
                if (page.increment()) {// 加载更多
                    loadData(false);
                } else {
                    myRecyclerView.setNoMore(true);// 在分页数据载完之后调用，控制不能再加载更多
                }
            }
        });
        adapter.setOnItemClickListener(new ShippingStoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int position) {
                // Only taps on the row's main layout act; other view ids do nothing.
                switch (id) {
                    case R.id.rela_main:
                        // position indexes the adapter's current data list, so the id passed on is
                        // that of the store shown in the tapped row.
                        StoreDetailsActivity.start(ChoseShippingStoreActivity.this, adapter.getDatas().get(position).getId());
                        break;

                }

            }
        });

    }

    @Override
    public String setTitleText() {
        return "选择发货门店";
    }
}
