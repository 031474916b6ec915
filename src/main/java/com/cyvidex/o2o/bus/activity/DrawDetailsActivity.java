/*
 * Shows the withdrawal records page by page from CommonInterface.getDrawDetails, with an
 * empty-state text when a fresh load returns no rows. initView builds the adapter, list and pull
 * listeners, then onCreate requests the first page. Refresh resets the shared PageModel and
 * replaces the rows; load-more advances it and appends, or marks the list as finished when no page
 * is left. A failed load-more steps the page back in onFinish, and the loading indicator is
 * stopped there on every outcome.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.DrawDetailAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.DrawDetailActModel;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 提现明细
 */

public class DrawDetailsActivity extends BaseTitleActivity {
    @ViewInject(R.id.recyclerview)
    MyRecyclerView recyclerView;

    /**
     * Current page number, shared by the pull listeners and the request callbacks.
     */
    PageModel page = new PageModel();
    /**
     * Empty-state text, shown only when a fresh load comes back with zero records.
     */
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    private DrawDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_details);
        initView();
        // Called after initView, because the callback fills the adapter that initView creates.
        loadData(true);
    }

    /**
     * isFreshLoad true replaces the list and re-checks the empty state; false appends a further
     * page.
     */
    private void loadData(final boolean isFreshLoad) {
        CommonInterface.getDrawDetails(page.getPage(), new AppRequestCallback<DrawDetailActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    page.update(actModel.getPage());
                    if (isFreshLoad) {
                        // Re-enables load-more, which an earlier pass may have switched off at the
                        // last page.
                        recyclerView.setNoMore(false);
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();//刷新列表
                        recyclerView.setPullLoadMoreCompleted();
                        // The empty state is judged on fresh loads only, since an empty later page
                        // still leaves the earlier rows on screen.
                        if (actModel.getItem().size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();//刷新列表
                        recyclerView.setPullLoadMoreCompleted();
                    }


                }

            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isFreshLoad && (actModel == null || !actModel.isOk())) {
                    page.setPage(page.getPage() - 1);
                }
                // Posted to the list view so the indicator is stopped whether the request
                // succeeded or failed.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    private void initView() {
        adapter = new DrawDetailAdapter();
        recyclerView.setIsRefreshEnabled(true);// 启用下拉刷新
        recyclerView.setIsLoadMoreEnabled(true);// 启用上拉加载更多
        recyclerView.setLoadMoreFooter(new DefLoadMoreFooter(this));
        // Gives the adapter an empty list to hold until the first response arrives.
        adapter.setDatas(new ArrayList());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullLoadMoreCompleted();

        recyclerView.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page.resetPage();// 分页复位
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // increment reports whether another page exists; if none, no request is sent and
                // load-more is switched off.
                if (page.increment()) {// 加载更多
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);// 在分页数据载完之后调用，控制不能再加载更多
                }
            }
        });
        // Posted to the view so the refresh indicator starts once the view is ready, not during
        // onCreate.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);// 请求刷新
            }
        });
    }

    @Override
    public String setTitleText() {
        return "提现明细";
    }
}
