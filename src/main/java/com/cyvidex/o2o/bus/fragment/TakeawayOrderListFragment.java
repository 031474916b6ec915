/*
 * Shows one paged list of takeaway orders for the stored location, filtered by the sort value
 * passed to newInstance, in a pull-to-refresh, load-more recycler view. onCreateViewLazy wires the
 * views, registers a local broadcast receiver and fires the first load; each load fetches the
 * current page, then either replaces or appends rows. Every successful fetch posts an
 * ETakeawayOrderRest event carrying the new and waiting order counts. Taking or cancelling an
 * order, whether by broadcast or on return from the detail screen, updates or drops the affected
 * row in place and refetches the counts, so the list does not have to reload.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.cyvidex.o2o.bus.adapter.TakeawayOrderAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.event.ETakeawayOrderRest;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderListActModel;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import java.util.ArrayList;

public class TakeawayOrderListFragment extends LazyFragment
{
    /**
     * Request code for the detail screen; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int REQUEST_TO_ORDER_DETAIL = 0;

    /**
     * Paging cursor shared by refresh, load-more and updateCount; refresh resets it and load-more
     * advances it.
     */
    private PageModel page = new PageModel();
    /**
     * Stays -1 until initView reads the "sort" argument; -1 then registers no receiver and is sent
     * as-is in requests.
     */
    private int sort = -1;
    /**
     * Adapter index of the last opened row, set before the detail screen starts and used by
     * onActivityResult to find the row to change.
     */
    private int clickedPosition = -1;

    private MyRecyclerView recyclerView;
    private TextView tvEmpty;
    private TakeawayOrderAdapter adapter;

    private BroadcastReceiver receiver;

    private LocalBroadcastManager localBroadcastManager;
    private LocationModel locationModel;

    /**
     * Stores both flags in the fragment arguments, so they survive re-creation; only "sort" is
     * read back here, in initView.
     */
    public static TakeawayOrderListFragment newInstance(boolean isLazyLoad, int sort)
    {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        args.putInt("sort", sort);

        TakeawayOrderListFragment fragment = new TakeawayOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);
        // initView must run before initReceiver, because the receiver is only built for the sort
        // value that initView reads and it is registered on the manager that initView creates.
        setContentView(R.layout.frag_takeaway_order_list);
        initView();
        initReceiver();
        loadData(true);
    }

    /**
     * 重新加载数据
     */
    public void reloadData()
    {
        page.resetPage();
        loadData(true);
    }

    /**
     * 注册广播
     */
    private void initReceiver()
    {
        if (sort == 0 || sort == 1)
        {
            receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Counts are refetched for every received action, even when no row in this
                    // list matches the order id.
                    updateCount();
                    String orderId = intent.getStringExtra("orderId");

                    //  接单广播
                    if (intent.getAction().equals("take_order"))
                    {
                        // The sort 0 list keeps the order and only rewrites its state to 3 and its
                        // label, so the row stays visible with new text.
                        if (sort == 0)
                        {
                            for (int i = 0; i < adapter.getDatas().size(); i++)
                            {
                                TakeawayOrderListActModel.DcOrderModel model = adapter.getDatas().get(i);
                                if (model.getId().equals(orderId))
                                {
                                    model.getOrder_state().setState(3);
                                    model.getOrder_state().setState_format("制作配送中");
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }

                        // In the sort 1 list a taken order no longer belongs, so its row is
                        // removed. Removing inside the loop is harmless because the method returns
                        // straight after.
                        if (sort == 1)
                        {
                            for (int i = 0; i < adapter.getDatas().size(); i++)
                            {
                                TakeawayOrderListActModel.DcOrderModel model = adapter.getDatas().get(i);
                                if (model.getId().equals(orderId))
                                {
                                    adapter.getDatas().remove(i);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }

                    //  取消订单广播
                    if (intent.getAction().equals("cancel_order"))
                    {
                        // A cancelled order in the sort 0 list is set to state 5 with its label;
                        // in the sort 1 list it is removed, mirroring the take_order handling.
                        if (sort == 0)
                        {
                            for (int i = 0; i < adapter.getDatas().size(); i++)
                            {
                                TakeawayOrderListActModel.DcOrderModel model = adapter.getDatas().get(i);
                                if (model.getId().equals(orderId))
                                {
                                    model.getOrder_state().setState(5);
                                    model.getOrder_state().setState_format("订单关闭");
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }

                        if (sort == 1)
                        {
                            for (int i = 0; i < adapter.getDatas().size(); i++)
                            {
                                TakeawayOrderListActModel.DcOrderModel model = adapter.getDatas().get(i);
                                if (model.getId().equals(orderId))
                                {
                                    adapter.getDatas().remove(i);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("take_order");
            intentFilter.addAction("cancel_order");
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 更新订单数量
     */
    private void updateCount()
    {
        // Requests the current page of the list, but only the two counters are used; the adapter
        // rows are left alone, so this refreshes badges without disturbing scrolling or paging.
        locationModel = LocationModelDao.queryModel();
        if (locationModel != null)
        {
            // When no location is stored, no request is made and no count event is posted.
            CommonInterface.getTakeawayOrderList(locationModel.getLocationId(), sort, page.getPage(), new AppRequestCallback<TakeawayOrderListActModel>()
            {
                @Override
                protected void onSuccess(SDResponse sdResponse)
                {
                    //  事件推送
                    SDEventManager.post(new ETakeawayOrderRest(actModel.getDc_new_order_count(), actModel.getDc_wait_order_count()));
                }
            });
        }
    }

    /**
     * 加载数据
     *
     * @param isFirstLoad 是否是刷新
     */
    private void loadData(final boolean isFirstLoad)
    {
        // With no stored location nothing is requested, and the refresh indicator started in
        // initView is never completed.
        locationModel = LocationModelDao.queryModel();
        if (locationModel != null)
        {
            CommonInterface.getTakeawayOrderList(locationModel.getLocationId(), sort, page.getPage(), new AppRequestCallback<TakeawayOrderListActModel>()
            {
                @Override
                protected void onSuccess(SDResponse sdResponse)
                {
                    if (actModel.isOk())
                    {
                        // The server's page info replaces the local cursor, so a later
                        // page.increment() knows whether another page exists.
                        page.update(actModel.getPage());
                        if (isFirstLoad)
                        {
                            // A refresh re-enables load-more, which an earlier onLoadMore may have
                            // switched off with setNoMore(true).
                            recyclerView.setNoMore(false);
                            adapter.clearDatas();
                            adapter.addDatas(actModel.getDc_order());
                            adapter.notifyDataSetChanged();
                            recyclerView.setPullLoadMoreCompleted();
                            // The empty label is only updated on a refresh; appending an empty
                            // page leaves it as it was.
                            if (actModel.getDc_order().size() == 0)
                            {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else
                            {
                                tvEmpty.setVisibility(View.GONE);
                            }
                        } else
                        {
                            adapter.addDatas(actModel.getDc_order());
                            adapter.notifyDataSetChanged();
                            recyclerView.setPullLoadMoreCompleted();
                        }
                        //  事件推送
                        SDEventManager.post(new ETakeawayOrderRest(actModel.getDc_new_order_count(), actModel.getDc_wait_order_count()));
                    }
                }

                @Override
                protected void onFinish(SDResponse resp)
                {
                    super.onFinish(resp);
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (!isFirstLoad && (actModel == null || !actModel.isOk()))
                    {
                        // Example: load-more advanced the page from 2 to 3 and the request failed,
                        // so the page goes back to 2 and the next load-more asks for 3 again.
                        page.setPage(page.getPage() - 1);
                    }
                    // Runs on success and failure alike, posted to the view's queue, so the
                    // refresh or load-more spinner is always stopped after the request ends.
                    recyclerView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            recyclerView.setPullLoadMoreCompleted();
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化
     */
    private void initView()
    {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        locationModel = LocationModelDao.queryModel();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (bundle.containsKey("sort"))
            {
                // The sort value drives the adapter, the requests, the receiver and the result
                // handling, so it is read before any of them is set up.
                sort = bundle.getInt("sort");
            }
        }

        adapter = new TakeawayOrderAdapter(getActivity(), sort);
        //  控件配置
        recyclerView.setIsRefreshEnabled(true);
        recyclerView.setIsLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooter(new DefLoadMoreFooter(getContext()));
        // An empty list is set first so that the receiver and onActivityResult can call getDatas()
        // before the first response arrives.
        adapter.setDatas(new ArrayList<TakeawayOrderListActModel.DcOrderModel>());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullLoadMoreCompleted();
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted so the spinner is started after the view is attached; it is stopped by
                // setPullLoadMoreCompleted in loadData.
                recyclerView.setRefreshing(true);
            }
        });
        recyclerView.setOnPullLoadMoreListener(new MyRecyclerView.PullLoadMoreListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull refresh restarts from the first page and replaces all rows.
                page.resetPage();
                loadData(true);
            }

            @Override
            public void onLoadMore()
            {
                // increment() returns false when no next page exists; the footer is then switched
                // to no-more and no request is sent.
                if (page.increment())
                {
                    loadData(false);
                } else
                {
                    recyclerView.setNoMore(true);
                }
            }
        });

        adapter.setOnItemClickListener(new TakeawayOrderAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int id, int position)
            {
                switch (id)
                {
                    // The two click targets open the same detail screen with different ids: this
                    // one passes getOrder_id(), the other passes getId().
                    case R.id.linear_main:
                        locationModel = LocationModelDao.queryModel();
                        if (locationModel != null)
                        {
                            // Set before starting the detail screen so the returned result can be
                            // applied to this row.
                            clickedPosition = position;
                            //  触发订单详情界面
                            TakeawayOrderDetailActivity.startForResult(getActivity(), TakeawayOrderListFragment.this, REQUEST_TO_ORDER_DETAIL, locationModel.getLocationId(), adapter.getItem(position).getOrder_id(), sort);
                        }
                        break;
                    case R.id.linear_order:
                        locationModel = LocationModelDao.queryModel();
                        if (locationModel != null)
                        {
                            clickedPosition = position;
                            //  触发订单详情界面
                            TakeawayOrderDetailActivity.startForResult(getActivity(), TakeawayOrderListFragment.this, REQUEST_TO_ORDER_DETAIL, locationModel.getLocationId(), adapter.getItem(position).getId(), sort);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_TO_ORDER_DETAIL:
                // The result is only applied when both extras are present and the label is not
                // null; a missing orderState defaults to 0.
                if (data != null)
                {
                    if (data.hasExtra("orderState") && data.hasExtra("orderStateFormat"))
                    {
                        if (data.getStringExtra("orderStateFormat") != null)
                        {
                            int orderState = data.getIntExtra("orderState", 0);
                            String orderStateFormat = data.getStringExtra("orderStateFormat");
                            // Counts are refetched first; the row is then changed according to
                            // which list this fragment shows.
                            updateCount();
                            // The sort 0 list keeps the row and copies the returned state and
                            // label into it.
                            if (sort == 0)
                            {
                                adapter.getDatas().get(clickedPosition).getOrder_state().setState(orderState);
                                adapter.getDatas().get(clickedPosition).getOrder_state().setState_format(orderStateFormat);
                                adapter.notifyDataSetChanged();
                            } else if (sort == 1)
                            {
                                // The sort 1 list keeps only state 2 rows. For example, a returned
                                // state 3 removes the row, while a returned 2 leaves it unchanged.
                                if (orderState != 2)
                                {
                                    adapter.getDatas().remove(clickedPosition);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (sort == 2)
                            {
                                // The sort 2 list keeps only state 3 rows; any other returned
                                // state removes the clicked row.
                                if (orderState != 3)
                                {
                                    adapter.getDatas().remove(clickedPosition);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //  销毁广播
        if (sort == 0 || sort == 1)
        {
            if (localBroadcastManager != null && receiver != null)
            {
                localBroadcastManager.unregisterReceiver(receiver);
            }
        }
    }
}
