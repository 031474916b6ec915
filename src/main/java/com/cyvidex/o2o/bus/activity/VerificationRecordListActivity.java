/*
 * Lists verification records in a RecyclerView with pull-to-refresh and load-more, fetching them
 * page by page through CommonInterface.verificationRecordList. A refresh resets the shared
 * PageModel and reloads the first page, which replaces the list; a load-more advances the page and
 * appends to it. Tapping a row opens VerifyDetailsActivity for that record's data id.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.VerificationRecordAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.model.VerificationRecordActModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 验证记录
 */
public class VerificationRecordListActivity extends BaseTitleActivity {

    @ViewInject(R.id.recyclerview)
    MyRecyclerView recyclerView;

    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Page cursor shared by refresh, load-more and loadData. Each ok result copies the response's
     * page info into it.
     */
    private PageModel page = new PageModel();
    private VerificationRecordAdapter adapter;

    /**
     * 开启验证记录列表
     *
     * @param oldActivity
     */
    public static void start(Activity oldActivity) {
        Intent intent = new Intent(oldActivity, VerificationRecordListActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_record_list);
        initView();
        loadData(true);
    }

    /**
     * isFirstLoad chooses between replacing and appending. A first load clears the no-more flag
     * and swaps in the new data, and shows the empty text only when zero records come back. A
     * later load just appends. A non-ok result changes neither the list nor the page.
     */
    private void loadData(final boolean isFirstLoad) {
        CommonInterface.verificationRecordList(page.getPage(), new AppRequestCallback<VerificationRecordActModel>() {

            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    //更新page信息
                    page.update(actModel.getPage());

                    if (isFirstLoad) {
                        recyclerView.setNoMore(false);
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getData());
                        adapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
                        if (actModel.getData().size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addDatas(actModel.getData());
                        adapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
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
                // Posting runs the completion after the current message, so the refresh or
                // load-more indicator stops even when onSuccess skipped that step.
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

        // Posted so the refresh spinner starts once the view is ready, covering the first load
        // that onCreate begins.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }

        });


        adapter = new VerificationRecordAdapter();
        recyclerView.setIsRefreshEnabled(true);
        recyclerView.setIsLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooter(new DefLoadMoreFooter(this));
        // Starts the adapter with an empty list so it has data before the first response arrives.
        adapter.setDatas(new ArrayList<VerificationRecordActModel.VerificationRecordModel>());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullLoadMoreCompleted();


        recyclerView.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page.resetPage();
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // A request is sent only when page.increment() returns true. Otherwise the footer
                // switches to its no-more state.
                if (page.increment()) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

        adapter.setOnItemClickListener(new VerificationRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int position) {
                // id is the clicked view's id. Only the row's linear_main area opens the details,
                // using the data_id of the record at that position.
                switch (id) {
                    case R.id.linear_main:
                        //开启验证详情页
                        VerifyDetailsActivity.start(VerificationRecordListActivity.this, adapter.getItem(position).getData_id());
                        break;
                }
            }
        });
    }

    @Override
    public String setTitleText() {
        return "验证记录";
    }
}
