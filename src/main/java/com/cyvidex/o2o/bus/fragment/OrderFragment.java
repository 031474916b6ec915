/*
 * Shows pending-order counts for one store across eight order rows and handles taps on each row.
 * loadData reads the stored location from LocationModelDao and requests the order summary for its
 * id. It copies the permission flags and messages into fields, writes a count or a placeholder
 * into each row, and posts the day's order count as an ENotViewed event. It runs on every lazy
 * resume, on pull-to-refresh and from the public updateData calls. A user status other than 1
 * opens LoginActivity and finishes the host activity. onClick reads the fields set by the last
 * successful load.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.event.ENotViewed;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.model.OrdersInfoActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

public class OrderFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Holds the instance from the latest newInstance call so getInstance can return it; null until
     * newInstance is called.
     */
    private static OrderFragment fragment;
    private MySwipeRefreshLayout refreshLayout;
    private RelativeLayout relaTakeOut;
    private TextView tvTakeOutInfo;
    private RelativeLayout relaScanOrder;
    private TextView tvScanOrderInfo;
    private RelativeLayout relaOrderTheOrder;
    private TextView tvOrderTheOrderInfo;
    private RelativeLayout relaBuyOrders;
    private TextView tvBuyOrdersInfo;
    private RelativeLayout relaMallOrders;
    private TextView tvMallOrderInfo;
    private RelativeLayout relaGroupbyOrders;
    private TextView tvGroupBuyOrderInfo;
    private RelativeLayout relaRefundRights;
    private TextView tvRefundRightsInfo;
    private RelativeLayout relaAbnormalOrders;
    private TextView tvAbnormalOrderInfo;
    /**
     * Permission flags from the last successful response, -1 until then. In onClick a value of 1
     * shows the not-yet-open toast; any other value, including the initial -1, toasts the matching
     * info string below, which starts empty.
     */
    private int goodso_auth = -1;
    private int dealo_auth = -1;
    private int store_pay_order_auth = -1;
    private int refund_order_auth = -1;
    private String goodsoInfo = "";
    private String dealoInfo = "";
    private String storePayOrderInfo = "";
    private String refundOrderInfo = "";
    /**
     * Takeaway count from the last successful response; updateData(int) compares against it to
     * decide whether to reload.
     */
    private int newTakeawayOrderCount = 0;
    /**
     * Refreshed from the DAO on every loadData, and read by onClick to decide whether the takeaway
     * list can open.
     */
    private LocationModel locationModel;

    public static OrderFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null if newInstance has not been called yet.
     */
    public static OrderFragment getInstance() {
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_order_manager);
        initView();
        // No fetch here; loading is left to onResumeLazy, pull-to-refresh and updateData.
        initClickListener();
    }

    /**
     * Reloads only when the given count differs from the one last fetched. For example, with 2
     * stored, a call with 3 sends a request while a call with 2 does nothing.
     */
    public void updateData(int newTakeawayOrderCount) {
        if (newTakeawayOrderCount != this.newTakeawayOrderCount) {
            loadData();
        }
    }

    /**
     * Reloads every time, unlike the overload above.
     */
    public void updateData() {
        loadData();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloads on every lazy resume, so the rows are fetched again each time the fragment
        // resumes.
        loadData();

    }

    private void loadData() {
        // Read again on every call rather than kept from an earlier one; a null result skips the
        // request and shows a no-store toast instead.
        locationModel = LocationModelDao.queryModel();
        if (locationModel != null) {
            CommonInterface.getOrdersInfo(locationModel.getLocationId(), new AppRequestCallback<OrdersInfoActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.isOk()) {
                        // A status of 1 lets the counts be shown. Any other value in an OK
                        // response leaves the rows untouched, opens the login screen and finishes
                        // the current activity.
                        if (actModel.getBiz_user_status() == 1) {
                            goodso_auth = actModel.getGoodso_auth();
                            goodsoInfo = actModel.getGoodso_auth_info();
                            dealo_auth = actModel.getDealo_auth();
                            dealoInfo = actModel.getDealo_auth_info();
                            store_pay_order_auth = actModel.getStore_pay_order_auth();
                            storePayOrderInfo = actModel.getStore_pay_order_auth_info();
                            refund_order_auth = actModel.getRefund_order_auth();
                            refundOrderInfo = actModel.getRefund_order_auth_info();
                            // Kept in a field as well as shown, because updateData(int) compares
                            // against it.
                            newTakeawayOrderCount = actModel.getDc_order_count();
                            // Every count below follows the same rule. Above zero, the number plus
                            // a suffix is shown, so 3 becomes "3个待接单"; zero or less shows the
                            // no-reminder placeholder.
                            if (newTakeawayOrderCount > 0) {
                                tvTakeOutInfo.setText(newTakeawayOrderCount + "个待接单");
                            } else {
                                tvTakeOutInfo.setText("暂无提醒");
                            }
                            if (actModel.getDc_elorder_count() > 0) {
                                tvScanOrderInfo.setText(actModel.getDc_elorder_count() + "个待接单");
                            } else {
                                tvScanOrderInfo.setText("暂无提醒");
                            }
                            if (actModel.getDc_resorder_count() > 0) {
                                tvOrderTheOrderInfo.setText(actModel.getDc_resorder_count() + "个待接单");
                            } else {
                                tvOrderTheOrderInfo.setText("暂无提醒");
                            }
                            if (actModel.getShop_count() > 0) {
                                tvMallOrderInfo.setText(actModel.getShop_count() + "个待发货");
                            } else {
                                tvMallOrderInfo.setText("暂无提醒");
                            }
                            if (actModel.getRefund_count() > 0) {
                                tvRefundRightsInfo.setText(actModel.getRefund_count() + "个待处理");
                            } else {
                                tvRefundRightsInfo.setText("暂无提醒");
                            }
                            if (actModel.getDc_abnormal_count() > 0) {
                                tvAbnormalOrderInfo.setText(actModel.getDc_abnormal_count() + "个待处理");
                            } else {
                                tvAbnormalOrderInfo.setText("暂无提醒");
                            }
                            if (actModel.getDealo_count() > 0) {
                                tvGroupBuyOrderInfo.setText(actModel.getDealo_count() + "个待发货");
                            } else {
                                tvGroupBuyOrderInfo.setText("暂无提醒");
                            }
                            // The response carries no count for this row, so it always shows the
                            // placeholder.
                            tvBuyOrdersInfo.setText("暂无提醒");
                            // Publishes today's order count through SDEventManager as an
                            // ENotViewed event for any subscriber.
                            SDEventManager.post(new ENotViewed(actModel.getToday_order_count()));
                        } else {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    }
                    // Stops the spinner after an OK response is handled; onFinish below stops it
                    // as well.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Without a store, the spinner started by the posted call in initView is stopped
            // through the same queue, and a no-store toast is shown.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    SDToast.showToast("无门店");
                }
            });
        }

    }


    private void initClickListener() {
        relaTakeOut.setOnClickListener(this);
        relaAbnormalOrders.setOnClickListener(this);
        relaBuyOrders.setOnClickListener(this);
        relaGroupbyOrders.setOnClickListener(this);
        relaMallOrders.setOnClickListener(this);
        relaOrderTheOrder.setOnClickListener(this);
        relaRefundRights.setOnClickListener(this);
        relaScanOrder.setOnClickListener(this);
    }

    private void initView() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Starts the spinner through post, so the call waits in the view's message queue instead
        // of running while the view is being set up.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        });
        relaTakeOut = (RelativeLayout) findViewById(R.id.rela_take_out);
        tvTakeOutInfo = (TextView) findViewById(R.id.tv_take_out_info);
        relaScanOrder = (RelativeLayout) findViewById(R.id.rela_scan_order);
        tvScanOrderInfo = (TextView) findViewById(R.id.tv_scan_order_info);
        relaOrderTheOrder = (RelativeLayout) findViewById(R.id.rela_order_the_order);
        tvOrderTheOrderInfo = (TextView) findViewById(R.id.tv_order_the_order_info);
        relaBuyOrders = (RelativeLayout) findViewById(R.id.rela_buy_orders);
        tvBuyOrdersInfo = (TextView) findViewById(R.id.tv_buy_orders_info);
        relaMallOrders = (RelativeLayout) findViewById(R.id.rela_mall_orders);
        tvMallOrderInfo = (TextView) findViewById(R.id.tv_mall_order_info);
        relaGroupbyOrders = (RelativeLayout) findViewById(R.id.rela_group_buy_orders);
        tvGroupBuyOrderInfo = (TextView) findViewById(R.id.tv_group_buy_order_info);
        relaRefundRights = (RelativeLayout) findViewById(R.id.rela_refund_rights);
        tvRefundRightsInfo = (TextView) findViewById(R.id.tv_refund_rights_info);
        relaAbnormalOrders = (RelativeLayout) findViewById(R.id.rela_abnormal_orders);
        tvAbnormalOrderInfo = (TextView) findViewById(R.id.tv_abnormal_order_info);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_take_out:
                // locationModel stays null until loadData finds a stored location; until then a
                // toast is shown instead of opening the takeaway list.
                if (locationModel != null) {
                    TakeawayOrdersActivity.start(getActivity(), locationModel.getLocationId());
                }else {
                    SDToast.showToast("无门店");
                }
                break;
            // The scan, reservation and abnormal rows only show the not-yet-open toast, whatever
            // the permission flags.
            case R.id.rela_scan_order:
                SDToast.showToast("暂未开放");
                break;
            case R.id.rela_order_the_order:
                SDToast.showToast("暂未开放");
                break;
            case R.id.rela_buy_orders:
                // The four permission-gated rows all follow this pattern: flag 1 shows the
                // not-yet-open toast, anything else shows the server's text saved by loadData.
                if (store_pay_order_auth == 1) {
                    SDToast.showToast("暂未开放");
                } else {
                    SDToast.showToast(storePayOrderInfo);
                }
                break;
            case R.id.rela_mall_orders:
                if (goodso_auth == 1) {
                    SDToast.showToast("暂未开放");
                } else {
                    SDToast.showToast(goodsoInfo);
                }
                break;
            case R.id.rela_group_buy_orders:
                if (dealo_auth == 1) {
                    SDToast.showToast("暂未开放");
                } else {
                    SDToast.showToast(dealoInfo);
                }
                break;
            case R.id.rela_refund_rights:
                if (refund_order_auth == 1) {
                    SDToast.showToast("暂未开放");
                } else {
                    SDToast.showToast(refundOrderInfo);
                }
                break;
            case R.id.rela_abnormal_orders:
                SDToast.showToast("暂未开放");
                break;
        }
    }
}
