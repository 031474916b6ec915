/*
 * Shows the latest order notice and the latest account notice, each with its creation time, in two
 * tappable rows under a pull-to-refresh layout. Once the view is inflated, initView binds the
 * views and starts the spinner, then loadData fetches the news; each pull runs the fetch again.
 * The type strings saved from the last successful response go to the list screen when a row is
 * tapped, so it gets the type seen most recently, or an empty string before any success.
 */
package com.cyvidex.o2o.bus.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.NewsListActivity;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.NewsModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

public class NewsFragment extends LazyFragment implements View.OnClickListener{

    /**
     * Holds the instance most recently built by newInstance; each call replaces it.
     */
    private static NewsFragment fragment;
    private MySwipeRefreshLayout msrl;
    private RelativeLayout relaOrderNews;
    private TextView tvOsNew;
    private TextView tvOsTime;
    private TextView tvAsNew;
    private TextView tvAsTime;
    private RelativeLayout relaAssetsNews;
    /**
     * Notice types from the last OK response; both stay empty until a fetch succeeds, and onClick
     * passes them on.
     */
    private String orderType = "";
    private String accountType = "";

    /**
     * Stores the lazy-load flag in the arguments bundle under the key intent_boolean_lazyLoad
     * before returning the new fragment.
     */
    public static NewsFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_news);
        initView();
        // The first fetch runs only after initView, because loadData writes to the text views and
        // spinner that initView looks up.
        loadData();
    }

    private void loadData() {
        CommonInterface.getNews(new AppRequestCallback<NewsModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // Only an OK response updates the rows; otherwise the previous texts and types are
                // kept, and onFinish still stops the spinner.
                if(actModel.isOk()) {
                    NewsModel.NewsItemModel newsItemModel = actModel.getItem();
                    NewsModel.NewsItemModel.OrderNewsModel orderNewsModel = newsItemModel.getOrder();
                    orderType = orderNewsModel.getType();
                    tvOsNew.setText(orderNewsModel.getContent());
                    tvOsTime.setText(orderNewsModel.getCreate_time());

                    NewsModel.NewsItemModel.AccountNewsModel accountNewsModel = newsItemModel.getAccount();
                    accountType = accountNewsModel.getType();
                    tvAsNew.setText(accountNewsModel.getContent());
                    tvAsTime.setText(accountNewsModel.getCreate_time());

                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Stopped through the view's message queue, the same way initView started it,
                // after both success and failure.
                msrl.post(new Runnable() {
                    @Override
                    public void run() {
                        msrl.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initView() {
        msrl = (MySwipeRefreshLayout) findViewById(R.id.msrl);
        tvOsNew = (TextView) findViewById(R.id.tv_os_new);
        tvOsTime = (TextView) findViewById(R.id.tv_os_time);
        tvAsNew = (TextView) findViewById(R.id.tv_as_new);
        tvAsTime = (TextView) findViewById(R.id.tv_as_time);
        relaOrderNews = (RelativeLayout) findViewById(R.id.rela_order_news);
        relaAssetsNews = (RelativeLayout) findViewById(R.id.rl_assets_news);
        relaAssetsNews.setOnClickListener(this);
        relaOrderNews.setOnClickListener(this);
        // Posted rather than called directly, so it runs from the UI thread's queue after the view
        // has been set up above.
        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }
        });
        msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_order_news:
                // The order row passes "0" and the account row "1", each with the type last loaded
                // for that row.
                NewsListActivity.start(getActivity(), "0", orderType);
                break;
            case R.id.rl_assets_news:
                NewsListActivity.start(getActivity(), "1", accountType);
                break;
        }
    }
}
