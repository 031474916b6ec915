/*
 * Shows a paged list of messages for the "type" passed in the intent, with pull-to-refresh and
 * load-more. start() puts the "from" and "type" extras; setTitleText turns "from" into the title,
 * and initView uses it to decide what a tapped item does. loadData fetches one page through
 * CommonInterface.getNewsList: a first load replaces the list and toggles the empty view, while a
 * later load appends to it. PageModel keeps the current page number for refresh, load-more and the
 * rollback when a load-more fails.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.NewsAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.NewsListActModel;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息列表
 */

public class NewsListActivity extends BaseTitleActivity {

    @ViewInject(R.id.recyclerview)
    MyRecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    private NewsAdapter adapter;
    /**
     * Tracks the page to request: refresh resets it, load-more advances it, and each successful
     * response updates it from the server's page info.
     */
    PageModel page = new PageModel();
    private String type = "";
    /**
     * Stays "-1" until setTitleText reads the intent; in initView "-1" fails the ">= 0" check, so
     * no item click listener is set.
     */
    private String from = "-1";

    /**
     * 启动本activity
     *
     * @param oldActivity
     */
    public static void start(Activity oldActivity, String from,String type) {
        Intent intent = new Intent(oldActivity, NewsListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("from",from);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_list);
        initView();
        loadData(true);
    }

    private void initView() {
        // Replaces the "" default with the intent's value, which is sent as the message type with
        // every request.
        type = getIntent().getStringExtra("type");
        adapter = new NewsAdapter();
        recyclerView.setIsRefreshEnabled(true);
        recyclerView.setIsLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooter(new DefLoadMoreFooter(this));
        // The adapter starts with an empty list so clearDatas and addDatas have something to work
        // on before the first response.
        adapter.setDatas(new ArrayList<NewsListActModel.NewsListModel>());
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
                // Load-more asks for another page only while page.increment() allows it; otherwise
                // the list is marked as having no more items.
                if (page.increment()) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // Posted so the refresh spinner shows after the view has been laid out; onCreate's
        // loadData(true) does the actual first fetch.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });

        // "from" must be numeric text here, since parseInt throws on anything else; "0" makes
        // order messages clickable and "1" sets a listener that does nothing.
        if (!TextUtils.isEmpty(from) && Integer.parseInt(from) >= 0) {
            if (Integer.parseInt(from) == 0) {
                adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int id, int position) {
                        NewsListActModel.NewsListModel model = adapter.getItem(position);
                        switch (id) {
                            case R.id.rela_main:
                                // Only "biz_dc_order" items with ext data open the takeaway order
                                // detail, using the ext lid and the data id as text; "shop_order"
                                // does nothing and any other ctl shows an "unknown order type"
                                // toast.
                                switch (model.getCtl()) {
                                    case "biz_dc_order":
                                        if (model.getExt() != null) {
                                            TakeawayOrderDetailActivity.start(context, model.getExt().getLid(), "" + model.getData_id());
                                        }
                                        break;
                                    case "shop_order":

                                        break;
                                    default:
                                        SDToast.showToast("未知订单类型");
                                        break;
                                }
                                break;
                        }

                    }
                });
            }
            else if (Integer.parseInt(from) == 1) {
                adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int id, int position) {

                    }
                });
            }
        }

    }

    /**
     * 获取信息列表
     *
     * @param isFirstLoad
     */
    private void loadData(final boolean isFirstLoad) {
        CommonInterface.getNewsList(page.getPage(), type, new AppRequestCallback<NewsListActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // A response that is not ok leaves the list as it is; onFinish still ends the
                // refresh or load-more animation.
                if (actModel.isOk()) {
                    page.update(actModel.getPage());
                    // On a first load the old items are cleared and the no-more flag reset, so a
                    // refresh after reaching the end can load more again.
                    if (isFirstLoad) {
                        recyclerView.setNoMore(false);
                        adapter.clearDatas();
                        adapter.addDatas(actModel.getItem());
                        adapter.notifyDataSetChanged();
                        recyclerView.setPullLoadMoreCompleted();
                        // The empty text is only updated on a first load; an empty page from
                        // load-more leaves it as it was.
                        if (actModel.getItem().size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addDatas(actModel.getItem());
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
                    // Example: load-more moves the page from 2 to 3, the request fails, and the
                    // page goes back to 2 so the next load-more asks for 3 again.
                    page.setPage(page.getPage() - 1);
                }
                // Posted to the view's queue so the loading state ends after the success handling,
                // whether or not the request succeeded.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        });
    }

    @Override
    public String setTitleText() {
        from = getIntent().getStringExtra("from");
        // "0" gives the order messages title, "1" the asset messages title, and any other value,
        // including null, the plain message list title.
        return "0".equals(from) ? "订单消息" : "1".equals(from) ? "资产消息" : "消息列表";
    }
}
