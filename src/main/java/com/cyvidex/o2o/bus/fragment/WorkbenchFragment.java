/*
 * Drives a merchant workbench screen that shows today's order count, today's and yesterday's
 * takings and the undelivered count for one store, and offers shortcuts to coupon checks,
 * scanning, records and store switching. loadData reads the cached store from LocationModelDao,
 * asks the server for the dashboard, and reconciles the cache with the store IDs the account owns,
 * then reloads once the cache holds a valid store. The fields locationId and isHasLocation carry
 * the chosen store from those responses into onClick, which opens the store picker with request
 * code 0. onActivityResult handles that code by caching the picked store and reloading.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.ChangeLocationActivity;
import com.cyvidex.o2o.bus.activity.CommodityManagementActivity;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.QrCodeCaptureActivity;
import com.cyvidex.o2o.bus.activity.VerificationRecordListActivity;
import com.cyvidex.o2o.bus.activity.WriteOffCouponsActivity;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.event.ENotViewed;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.model.StoreDetailActModel;
import com.cyvidex.o2o.bus.model.SweepCodeResultActModel;
import com.cyvidex.o2o.bus.model.WorkbenchActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 工作台
 */
public class WorkbenchFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Snapshot of the cached store from the last LocationModelDao.queryModel call; null means
     * nothing is cached.
     */
    private LocationModel locationModel;
    /**
     * ID of the store now shown, passed to the store picker; set to "" when the account has no
     * stores.
     */
    private String locationId = "";
    /**
     * Lets onClick open the store picker; starts true so the picker works before the first
     * response, and is set false only when the server lists no store IDs.
     */
    private boolean isHasLocation = true;


    /**
     * Builds the fragment with its lazy-load flag in the arguments bundle, under the key
     * "intent_boolean_lazyLoad".
     */
    public static WorkbenchFragment newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        WorkbenchFragment fragment = new WorkbenchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    MySwipeRefreshLayout refreshLayout;//下拉刷新

    EditText etEnterCouponCode;//输入优惠码

    RelativeLayout relaScanCodeVerification;//扫码验证

    RelativeLayout relaVerificationRecord;//验证记录

    TextView tvOrderToday;//今日订单数量

    TextView tvDealToday;//今日交易额

    TextView tvDealYesterday;//昨日交易额

    TextView tvToBeDelivered;//待发货数量

    RelativeLayout relaGroupBuyManagement;//团购管理

    RelativeLayout relaCommodityManagement;//商品管理

    RelativeLayout relaActivityManagement;//活动管理

    RelativeLayout relaCouponManagement;//优惠券管理

    RelativeLayout relaPayTheRecord;//支付记录

    RelativeLayout relaEvaluationManagement;//评价管理

    RelativeLayout relaStatistics;// 统计

    RelativeLayout relaPostParttime;

    private TextView tvLocationName;

    private RelativeLayout relaLocationNow;


    /**
     * Views must be bound before listeners are attached, and both before loadData writes results
     * into them; a pull-to-refresh reruns the same loadData.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_workbench);

        initView();
        initListener();
        loadData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Wires the coupon-code box to an auto-check and routes every shortcut row to onClick.
     */
    private void initListener() {
        etEnterCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果输入的字符长度达到12就去调用接口确认券码是否有效，有效就进入核销页面
                int length = s.toString().length();
                // Only an exact length of 12 fires the check: typing the twelfth character
                // triggers it, while pasting 13 characters or deleting down to 11 does not.
                if (length == 12) {
                    final String code = s.toString();
                    // code is captured as final so the async callback opens the write-off screen
                    // with the text that triggered the check, even if the box changes meanwhile.
                    CommonInterface.couponCertification(code, new AppRequestCallback<SweepCodeResultActModel>() {

                        @Override
                        protected void onSuccess(SDResponse sdResponse) {
                            if (actModel.isOk()) {
                                WriteOffCouponsActivity.start(getActivity(), code);
                                // Clearing the box fires afterTextChanged again with length 0,
                                // which sends no request, so the box is ready for the next code.
                                etEnterCouponCode.setText("");
                            } else {
                                // An invalid code keeps the typed text and shows the server's
                                // message in a one-button dialog whose only action dismisses it.
                                DialogUtil.showMentionDialog(getContext(), actModel.getInfo(), "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "", null, null);
                            }
                        }
                    });
                }
            }
        });

        // The click target is this fragment, which tells the rows apart by view ID in onClick.
        relaVerificationRecord.setOnClickListener(this);
        relaScanCodeVerification.setOnClickListener(this);
        relaGroupBuyManagement.setOnClickListener(this);
        relaCommodityManagement.setOnClickListener(this);
        relaActivityManagement.setOnClickListener(this);
        relaCouponManagement.setOnClickListener(this);
        relaPayTheRecord.setOnClickListener(this);
        relaEvaluationManagement.setOnClickListener(this);
        relaStatistics.setOnClickListener(this);
        relaPostParttime.setOnClickListener(this);
        relaLocationNow.setOnClickListener(this);
    }

    /**
     * Looks up every view in frag_workbench; the field names follow the layout IDs, some of which
     * are spelled differently.
     */
    private void initView() {
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh_layout);
        etEnterCouponCode = (EditText) findViewById(R.id.et_enter_coupon_code);
        relaScanCodeVerification = (RelativeLayout) findViewById(R.id.rela_scan_code_verification);
        relaVerificationRecord = (RelativeLayout) findViewById(R.id.rela_vertification_record);
        tvOrderToday = (TextView) findViewById(R.id.tv_order_today);
        tvDealToday = (TextView) findViewById(R.id.tv_deal_today);
        tvDealYesterday = (TextView) findViewById(R.id.tv_deal_yesterday);
        tvToBeDelivered = (TextView) findViewById(R.id.tv_to_be_deliverd);
        relaGroupBuyManagement = (RelativeLayout) findViewById(R.id.rela_group_buy_management);
        relaCommodityManagement = (RelativeLayout) findViewById(R.id.rela_commodity_management);
        relaActivityManagement = (RelativeLayout) findViewById(R.id.rela_activity_management);
        relaCouponManagement = (RelativeLayout) findViewById(R.id.rela_coupon_management);
        relaPayTheRecord = (RelativeLayout) findViewById(R.id.rela_pay_the_record);
        relaEvaluationManagement = (RelativeLayout) findViewById(R.id.rela_evaluation_management);
        relaStatistics = (RelativeLayout) findViewById(R.id.rela_statistics);
        relaPostParttime = (RelativeLayout) findViewById(R.id.rela_post_part_time);
        tvLocationName = (TextView) findViewById(R.id.tv_location_name);
        relaLocationNow = (RelativeLayout) findViewById(R.id.rela_location_now);

        // The spinner is started through post so it is set on the view's queue after the layout is
        // in place, rather than straight away during view creation.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Each path ends by caching one store and calling loadData again, so the next pass takes the
     * cached branch and queries with a real store ID.
     */
    private void loadData() {
        locationModel = LocationModelDao.queryModel();
        // The cached branch sends the cached store ID. The other branch sends an empty ID and only
        // picks a store to cache from the reply.
        if (locationModel != null) {
            CommonInterface.main(locationModel.getLocationId(), new AppRequestCallback<WorkbenchActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.isOk()) {
                        // Counts are concatenated with "" because setText with a bare int would be
                        // read as a resource ID.
                        tvOrderToday.setText(actModel.getToday_order() + "");
                        tvDealToday.setText(actModel.getToday_money());
                        tvDealYesterday.setText(actModel.getYesterday_money());
                        tvToBeDelivered.setText(actModel.getNot_delivery() + "");
                        // This local LocationMainModel shadows the field of the same name, which
                        // is why the cached model is reached below as
                        // WorkbenchFragment.this.locationModel.
                        final WorkbenchActModel.LocationMainModel locationModel = actModel.getLocation_main();
                        //门店服务器传过来的门店ID合集
                        String[] locationStrs = actModel.getAccount_info().getLocation_ids();
                        // The reply's store ID list is the authority on which stores the account
                        // may use. An empty list makes the cached store stale, so the cache is
                        // wiped.
                        List<String> locationList = Arrays.asList(locationStrs);
                        if (null == locationList || locationList.size() == 0) {
                            //如果没有门店数据，清空数据库缓存，设置tvLocationName = "暂无门店"
                            LocationModelDao.deleteAllModel();
                            tvLocationName.setText("暂无门店");
                            isHasLocation = false;
                            locationId = "";
                        } else {
                            isHasLocation = true;
                            // The cached ID is checked against the server list. For example,
                            // cached "7" with list ["3","5"] is not found, so the cache is dropped
                            // and a store is picked again.
                            final String cacheLocationId = WorkbenchFragment.this.locationModel.getLocationId();
                            //如果缓存的locationID不在门店ID数组里，那么清空缓存并重新选择门店
                            if (!locationList.contains(cacheLocationId)) {
                                // The cache is cleared before the insert below, so the next
                                // queryModel returns the replacement store rather than the stale
                                // one.
                                LocationModelDao.deleteAllModel();

                                // The server's main store is preferred when present. Otherwise the
                                // first ID in the list is used, and its name must first be fetched
                                // with getStoreDetails.
                                if (locationModel != null) {
                                    locationId = locationModel.getId();
                                    tvLocationName.setText(locationModel.getName());
                                    LocationModel model = new LocationModel();
                                    model.setLocationId(locationModel.getId());
                                    model.setLocationName(locationModel.getName());
                                    LocationModelDao.insertModel(model);
                                    // Reloads so the dashboard figures are requested again for the
                                    // store just cached.
                                    loadData();
                                } else {
                                    // locationId is set at once so the picker has an ID even
                                    // before the name request returns; the name and cache are
                                    // written only if that request succeeds.
                                    final String firstLocationId = locationList.get(0);
                                    locationId = firstLocationId;
                                    CommonInterface.getStoreDetails(firstLocationId, new AppRequestCallback<StoreDetailActModel>() {
                                        @Override
                                        protected void onSuccess(SDResponse sdResponse) {
                                            if (actModel.isOk()) {
                                                String firstLocationName = actModel.getItem().getName();
                                                tvLocationName.setText(firstLocationName);
                                                LocationModel locationModel = new LocationModel();
                                                locationModel.setLocationId(firstLocationId);
                                                locationModel.setLocationName(firstLocationName);
                                                LocationModelDao.insertModel(locationModel);
                                                loadData();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // The cached store is still valid, so its stored name and ID are
                                // shown without another request.
                                tvLocationName.setText(WorkbenchFragment.this.locationModel.getLocationName());
                                locationId = WorkbenchFragment.this.locationModel.getLocationId();
                            }
                        }
                        // Publishes today's order count on the event bus as an ENotViewed event
                        // for other screens to pick up.
                        SDEventManager.post(new ENotViewed(actModel.getToday_order_count()));
                    }
                    else {
                        // A biz_user_status of 0 on a failed reply sends the user to LoginActivity
                        // and finishes the host activity, so back does not return to this screen.
                        if (!actModel.isOk() && actModel.getBiz_user_status() == 0) {
                            //登录失效，重新登录
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    // Stops the spinner that initView or a swipe started, posted to the view's
                    // queue like the start call.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        } else {
            //门店为空，直接去请求后台返回的门店数据，然后选择门店进行数据显示。保存门店相关数据到数据库。
            CommonInterface.main("", new AppRequestCallback<WorkbenchActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    // Same figures as the cached branch, but this reply came from a request with
                    // no store ID, so nothing here is tied to a chosen store yet.
                    if (actModel.isOk()) {
                        tvOrderToday.setText(actModel.getToday_order() + "");
                        tvDealToday.setText(actModel.getToday_money());
                        tvDealYesterday.setText(actModel.getYesterday_money());
                        tvToBeDelivered.setText(actModel.getNot_delivery() + "");
                        final WorkbenchActModel.LocationMainModel locationModel = actModel.getLocation_main();
                        //门店服务器传过来的门店ID合集
                        String[] locationStrs = actModel.getAccount_info().getLocation_ids();
                        List<String> locationList = Arrays.asList(locationStrs);
                        // Nothing is cached in this branch, so unlike the cached branch there is
                        // no cache to clear when the list is empty.
                        if (null == locationList || locationList.size() == 0) {
                            //如果没有门店数据，设置tvLocationName = "暂无门店"
                            locationId = "";
                            tvLocationName.setText("暂无门店");
                            isHasLocation = false;
                        } else {
                            isHasLocation = true;
                            // Unlike the cached branch, the label is not set here; the reload that
                            // follows shows the name from the cache.
                            if (locationModel != null) {
                                locationId = locationModel.getId();
                                LocationModel model = new LocationModel();
                                model.setLocationId(locationModel.getId());
                                model.setLocationName(locationModel.getName());
                                LocationModelDao.insertModel(model);
                                // After this insert, the reload takes the cached branch with the
                                // main store's ID.
                                loadData();
                            } else {
                                // With no main store in the reply, the first listed ID is used.
                                // For example, list ["12","40"] selects "12" and asks for its
                                // name.
                                final String firstLocationId = locationList.get(0);
                                CommonInterface.getStoreDetails(firstLocationId, new AppRequestCallback<StoreDetailActModel>() {
                                    @Override
                                    protected void onSuccess(SDResponse sdResponse) {
                                        if (actModel.isOk()) {
                                            String firstLocationName = actModel.getItem().getName();
                                            tvLocationName.setText(firstLocationName);
                                            // Here locationId changes only after the name request
                                            // succeeds; on failure it keeps its previous value and
                                            // nothing is cached.
                                            locationId = firstLocationId;
                                            LocationModel locationModel = new LocationModel();
                                            locationModel.setLocationId(firstLocationId);
                                            locationModel.setLocationName(firstLocationName);
                                            LocationModelDao.insertModel(locationModel);
                                            loadData();
                                        }
                                    }
                                });
                            }
                        }
                        SDEventManager.post(new ENotViewed(actModel.getToday_order_count()));
                    }
                    else {
                        if (!actModel.isOk() && actModel.getBiz_user_status() == 0) {
                            //登录失效，重新登录
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }
    }


    /**
     * Dispatches row taps by view ID; any ID not matched by an earlier case shows the not-yet-open
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 0 ties the picker's result to the handler in onActivityResult.
            case R.id.rela_location_now:
                if (isHasLocation) {
                    ChangeLocationActivity.startForResult(this, getActivity(), locationId, 0);
                } else {
                    SDToast.showToast("无可选门店");
                }
                break;
            case R.id.rela_scan_code_verification:
                QrCodeCaptureActivity.start(getActivity());
                break;
            case R.id.rela_vertification_record:
                VerificationRecordListActivity.start(getActivity());
                break;
            // Re-reads the cache rather than trusting the field, because the field may predate a
            // reload or a pick. With no cached store, the user is sent to the picker instead.
            case R.id.rela_commodity_management://商品管理
                locationModel = LocationModelDao.queryModel();
                if (locationModel != null)
                    CommodityManagementActivity.start(getActivity());
                else {
                    SDToast.showToast("请选择门店");
                    ChangeLocationActivity.startForResult(this, getActivity(), locationId, 0);
                }
                break;
            // These rows fall through to default on purpose, so all of them show the same
            // not-yet-open message.
            case R.id.rela_activity_management://活动管理
            case R.id.rela_coupon_management://优惠券管理
            case R.id.rela_group_buy_management://团购管理
            case R.id.rela_pay_the_record://支付记录
            case R.id.rela_evaluation_management://评论管理
            case R.id.rela_statistics://统计
            default:
                SDToast.showToast("暂未开放");
                break;
        }
    }



    /**
     * Receives the store chosen in the picker, caches it and reloads the dashboard for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result that carries no Intent leaves the current store and cache unchanged.
            // Otherwise the picked ID and name are cached, and loadData then finds them in the
            // cached branch.
            case 0:
                if (data != null) {
                    String id = data.getStringExtra("locationId");
                    String locationName = data.getStringExtra("locationName");
                    locationId = id;
                    tvLocationName.setText(locationName);
                    LocationModel model = new LocationModel();
                    model.setLocationName(locationName);
                    model.setLocationId(id);
                    LocationModelDao.insertModel(model);
                    loadData();
                }

                break;
        }

    }
}
