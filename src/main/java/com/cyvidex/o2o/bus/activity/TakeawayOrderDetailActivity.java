/*
 * Shows one takeaway order to the merchant and lets them accept it, confirm it, cancel it or print
 * a ticket for it. onCreate reads the locationId, orderId and sort extras, and loadData then
 * fetches the order, fills every view and decides which bottom buttons appear. Each button action
 * calls the server and, when the call succeeds, runs loadData again to redraw the screen. loadData
 * sets btnType and orderState; onClick reads btnType to pick an action, and finish returns
 * orderState to the caller.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fanwe.library.adapter.http.model.SDResponse;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.AppInfo;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.TakeawayBtnActModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.cyvidex.o2o.bus.service.BtPrintService;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.utils.GlideUtil;
import com.cyvidex.o2o.bus.utils.SyLinearLayoutManager;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;
import com.cyvidex.o2o.bus.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 外卖订单详情
 */
public class TakeawayOrderDetailActivity extends BaseTitleActivity {
    /**
     * Pull-to-refresh container. A refresh runs loadData again, and the listener in initView
     * enables it only while nsv is scrolled to the very top.
     */
    @ViewInject(R.id.msrl)
    MySwipeRefreshLayout mySwipeRefreshLayout;

    @ViewInject(R.id.nsv)
    NestedScrollView nsv;


    @ViewInject(R.id.sdv_head)
    SimpleDraweeView sdvHead;

    @ViewInject(R.id.tv_store_name)
    TextView tvStoreName;

    @ViewInject(R.id.tv_order_state)
    TextView tvOrderState;

    @ViewInject(R.id.recycler_dishes)
    RecyclerView recyclerDishes;

    @ViewInject(R.id.tv_meal_fee)
    TextView tvMealFee;

    @ViewInject(R.id.tv_delivery_fee)
    TextView tvDeliveryFee;

    /**
     * Row for the first full-reduction promotion. loadData makes it visible only when the
     * promotion list has entries, and never hides it.
     */
    @ViewInject(R.id.rela_full_discount)
    RelativeLayout relaFullDiscount;

    @ViewInject(R.id.tv_full_discount)
    TextView tvFullDiscount;

    @ViewInject(R.id.tv_full_discount_value)
    TextView tvFullDiscountValue;

    @ViewInject(R.id.tv_dish_num_price)
    TextView tvDishNumPrice;

    /**
     * Shown with the promote amount when one is present, otherwise set to GONE.
     */
    @ViewInject(R.id.tv_discount_value)
    TextView tvDiscountValue;

    @ViewInject(R.id.tv_vouchers_value)
    TextView tvVouchersValue;

    @ViewInject(R.id.tv_real_price)
    TextView tvRealPrice;

    @ViewInject(R.id.tv_delivery_time)
    TextView tvDeliveryTime;

    @ViewInject(R.id.tv_consignee_name)
    TextView tvConsigneeName;

    @ViewInject(R.id.tv_receiver_phone)
    TextView tvReceiverPhone;

    @ViewInject(R.id.tv_shipping_address)
    TextView tvShippingAddress;

    @ViewInject(R.id.linear_delivery_method)
    LinearLayout linearDeliveryMethod;

    @ViewInject(R.id.tv_delivery_method)
    TextView tvDeliveryMethod;

    @ViewInject(R.id.tv_order_number)
    TextView tvOrderNumber;

    @ViewInject(R.id.tv_order_time)
    TextView tvOrderTime;

    /**
     * Bottom action bar. loadData hides it only when there are no actions and printing is also not
     * offered.
     */
    @ViewInject(R.id.rela_bottom)
    RelativeLayout relaBottom;

    /**
     * One button with two roles. Its text and the action it triggers follow btnType.
     */
    @ViewInject(R.id.tv_take_or_confirm_order)
    TextView tvTakeOrConfirmOrder;

    @ViewInject(R.id.tv_trading_closed)
    TextView tvTradingClosed;

    @ViewInject(R.id.tv_print_ticket)
    TextView tvPrintTicket;

    /**
     * Both ids default to "" so that a missing extra still sends a non-null value to the detail
     * request.
     */
    private String locationId = "";
    private String orderId = "";

    /**
     * Read from order_state.state on each successful load. A value of 2 hides the print-ticket
     * button, and finish passes the value back to the caller. It stays 0 until a load succeeds.
     */
    private int orderState;
    private String orderStateFormat;

    /**
     * Action codes from the last successful load, such as "close_order", "accept_order" and
     * "over_order". It is cleared before every refill so that reloads do not pile up stale codes.
     */
    List<String> btnList = new ArrayList<>();

    // 按钮操作  -- 判断要显示的是接单还是是确认订单
    private int btnType = -1;

    /**
     * Set only through startForResult or onNewIntent. A value of 3 hides the print-ticket button;
     * -1 means no extra was given.
     */
    private int sort = -1;
    /**
     * The activity argument serves only as the Context for the intent. The launch goes through the
     * fragment, so the result from finish arrives in that fragment's onActivityResult with
     * requestCode.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, String locationId, String orderId, int sort) {
        Intent intent = new Intent();
        intent.setClass(activity, TakeawayOrderDetailActivity.class);
        intent.putExtra("locationId", locationId);
        intent.putExtra("orderId", orderId);

        intent.putExtra("sort", sort);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts no sort extra, so sort stays -1 and the print button follows only orderState.
     */
    public static void start(Context context, String locationId, String orderId) {
        Intent intent = new Intent(context, TakeawayOrderDetailActivity.class);
        intent.putExtra("locationId", locationId);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the original
        // launch intent.
        setIntent(intent);
        if (intent.hasExtra("locationId")) {
            locationId = intent.getStringExtra("locationId");
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId");
        }
        if (intent.hasExtra("sort")) {
            sort = intent.getIntExtra("sort", -1);
        }

        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before the layout is inflated, because the layout contains a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_takeaway_order_detail);

        // initView reads the intent extras, so it must run before loadData sends locationId and
        // orderId.
        initView();
        initRecyclerView();
        initClickListener();

        loadData();
    }

    private void initClickListener() {
        tvTradingClosed.setOnClickListener(this);
        tvTakeOrConfirmOrder.setOnClickListener(this);
        tvPrintTicket.setOnClickListener(this);
    }

    /**
     * Fetches the order detail and copies it into the views. Almost every value is written only
     * when it is non-null and non-empty, so a missing field leaves the text from the layout or
     * from the previous load. A response that is not ok changes nothing on screen, and onFinish
     * stops the refresh spinner either way.
     */
    private void loadData() {

        CommonInterface.getTakeawayOrderDetail(locationId, orderId, new AppRequestCallback<TakeawayOrderDetailActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    //订单状态

                    TakeawayOrderDetailActModel.DcOrderDetailModel dcOrderDetailModel = actModel.getDc_order();
                    if (dcOrderDetailModel != null) {
                        TakeawayOrderDetailActModel.DcOrderDetailModel.OrderStateDetailModel orderStateDetailModel = dcOrderDetailModel.getOrder_state();
                        // orderState and orderStateFormat are kept in fields as well as shown,
                        // because finish returns both of them.
                        if (orderStateDetailModel != null) {
                            //订单状态格式化
                            orderState = orderStateDetailModel.getState();
                            orderStateFormat = orderStateDetailModel.getState_format();

                            if (!TextUtils.isEmpty(orderStateFormat)) {
                                tvOrderState.setText(orderStateFormat);
                            }
                        }
                    }

                    //头像
                    TakeawayOrderDetailActModel.SupplierLocationModel supplierLocationModel = actModel.getSupplier_location();
                    if (supplierLocationModel != null) {
                        //头像
                        String busHead = supplierLocationModel.getPreview();
                        if (!TextUtils.isEmpty(busHead)) {
                            // Fresco loads the store image from the URL string.
                            sdvHead.setImageURI(Uri.parse(busHead));
                        }
                    }
                    //商户名
                    if (supplierLocationModel != null) {
                        String busName = supplierLocationModel.getName();
                        if (!TextUtils.isEmpty(busName)) {
                            tvStoreName.setText(busName);
                        }
                    }

                    //菜品列表
                    if (dcOrderDetailModel != null) {

                        TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel orderMenuDetailModel = dcOrderDetailModel.getOrder_menu();
                        if (orderMenuDetailModel != null) {
                            List<TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel.CartListDetailModel> cartListDetailModelList = orderMenuDetailModel.getCart_list();
                            if (cartListDetailModelList != null) {
                                // A new adapter is created on each load, so a refresh replaces the
                                // whole dish list.
                                TakeawayOrderDishesAdapter adapter = new TakeawayOrderDishesAdapter();
                                adapter.setDatas(cartListDetailModelList);
                                recyclerDishes.setAdapter(adapter);
                            }
                        }
                    }

                    //餐盒费
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getPackage_price())) {
                        tvMealFee.setText("¥" + dcOrderDetailModel.getPackage_price());
                    }
                    //配送费     是否免配送
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getIs_kill_delivery())) {
                        String isKill = dcOrderDetailModel.getIs_kill_delivery();
                        // An is_kill_delivery value of "1" means free delivery. Any other value
                        // shows the delivery price; for example, "5.00" is shown as "¥5.00".
                        if ("1".equals(isKill)) {
                            tvDeliveryFee.setText("免配送费");
                        } else {
                            if (!TextUtils.isEmpty(dcOrderDetailModel.getDelivery_price())) {
                                tvDeliveryFee.setText("¥" + actModel.getDc_order().getDelivery_price());
                            }
                        }
                    }

                    //满减
                    if (dcOrderDetailModel != null) {
                        List<TakeawayOrderDetailActModel.DcOrderDetailModel.PromoteStr> list = dcOrderDetailModel.getPromote_str();
                        // Only the first promotion is shown. A discount_amount of "3" is shown as
                        // "-¥3".
                        if (list != null && list.size() > 0) {
                            relaFullDiscount.setVisibility(View.VISIBLE);
                            TakeawayOrderDetailActModel.DcOrderDetailModel.PromoteStr promoteStr = list.get(0);
                            if (!TextUtils.isEmpty(promoteStr.getPromote_description())) {
                                tvFullDiscount.setText(promoteStr.getPromote_description());
                            }
                            if (!TextUtils.isEmpty(promoteStr.getDiscount_amount())) {
                                tvFullDiscountValue.setText("-" + "¥" + promoteStr.getDiscount_amount());
                            }

                        }
                    }
                    //共n个菜
                    if (dcOrderDetailModel != null) {
                        TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel orderMenuDetailModel = dcOrderDetailModel.getOrder_menu();
                        // The count and the price are joined into one line. For example, a
                        // total_count of 4 and a total_price of "38.5" give "共点4个菜 ¥38.5".
                        if (orderMenuDetailModel != null && orderMenuDetailModel.getTotal_data() != null) {
                            TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel.TotalDataDetailModel totalDataDetailModel = orderMenuDetailModel.getTotal_data();
                            if (!TextUtils.isEmpty(totalDataDetailModel.getTotal_price())) {
                                tvDishNumPrice.setText("共点" + totalDataDetailModel.getTotal_count() + "个菜 ¥" + totalDataDetailModel.getTotal_price());
                            }
                        }
                    }

                    //优惠
                    if (dcOrderDetailModel != null) {
                        // The discount amount is shown without a currency sign, after the word 优惠.
                        if (!TextUtils.isEmpty(dcOrderDetailModel.getPromote_amount())) {
                            String promote_amount = dcOrderDetailModel.getPromote_amount();
                            tvDiscountValue.setVisibility(View.VISIBLE);
                            tvDiscountValue.setText("优惠 " + promote_amount);
                        } else {
                            tvDiscountValue.setVisibility(View.GONE);
                        }
                    }

                    //代金券
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getYouhui_price())) {
                        // The voucher amount is shown as a deduction; for example, "10" is shown
                        // as "-¥10".
                        tvVouchersValue.setText("-" + "¥" + dcOrderDetailModel.getYouhui_price());
                    }

                    //实付
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getPay_price())) {
                        tvRealPrice.setText("¥" + dcOrderDetailModel.getPay_price());
                    }
                    //配送时间
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getOrder_delivery_time())) {
                        String orderDeliveryTime = dcOrderDetailModel.getOrder_delivery_time();
                        // An order_delivery_time of "1" means deliver immediately. Any other value
                        // shows the formatted time from the server.
                        if ("1".equals(orderDeliveryTime)) {
                            tvDeliveryTime.setText("立即配送");
                        } else {
                            String orderDeliveryTimeFormat = dcOrderDetailModel.getOrder_delivery_time_format();
                            if (!TextUtils.isEmpty(orderDeliveryTimeFormat)) {
                                tvDeliveryTime.setText(orderDeliveryTimeFormat);
                            }
                        }

                    }

                    //收货人
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getConsignee())) {
                        tvConsigneeName.setText(dcOrderDetailModel.getConsignee());
                    }
                    //收货人手机
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getMobile())) {
                        tvReceiverPhone.setText(dcOrderDetailModel.getMobile());
                    }
                    // Everything below reads the order detail, so an answer without one ends here.
                    if (dcOrderDetailModel == null) {
                        return;
                    }
                    //收货地址
                    if (actModel.getDc_order().getApi_address()!=null&&actModel.getDc_order().getAddress() != null) {

                        // The two address parts are joined with no separator, and only when both
                        // are non-null.
                        tvShippingAddress.setText(actModel.getDc_order().getApi_address() + actModel.getDc_order().getAddress());
                    }

                    //配送方式
                    if (actModel.getDc_order().getDelivery_part() == 0) {
                        linearDeliveryMethod.setVisibility(View.GONE);
                    } else {
                        // Value 1 is merchant delivery and 4 is courier delivery, the same codes
                        // that takeOrder sends from the bottom dialog. Any other non-zero value
                        // shows the row but leaves its previous text.
                        linearDeliveryMethod.setVisibility(View.VISIBLE);

                        //商户配送
                        if (actModel.getDc_order().getDelivery_part() == 1) {
                            tvDeliveryMethod.setText("商户配送");
                        }
                        //配送员配送
                        if (actModel.getDc_order().getDelivery_part() == 4) {
                            tvDeliveryMethod.setText("配送员配送");
                        }
                    }

                    //流水号
                    if (dcOrderDetailModel != null && !TextUtils.isEmpty(dcOrderDetailModel.getOrder_sn())) {
                        tvOrderNumber.setText(dcOrderDetailModel.getOrder_sn());
                    }

                    //下单时间
                    if (actModel.getDc_order().getCreate_time_format() != null) {
                        tvOrderTime.setText(actModel.getDc_order().getCreate_time_format());
                    }


                    //===========================  底部按钮的显示状态  ===========================
                    TakeawayOrderDetailActModel.DcOrderDetailModel.BizOrderStateDetailModel bizOrderStateDetailModel = actModel.getDc_order().getBiz_order_state();
                    // The server's list of allowed actions decides which bottom buttons appear.
                    List<TakeawayOrderDetailActModel.DcOrderDetailModel.BizOrderStateDetailModel.ActModel> actList = bizOrderStateDetailModel.getAct();
                    if (actList != null && actList.size() > 0) {
                        btnList.clear();
                        relaBottom.setVisibility(View.VISIBLE);
                        // Only the act code of each entry is kept; the rest of the entry is not
                        // used here.
                        for (int i = 0; i < actList.size(); i++) {
                            TakeawayOrderDetailActModel.DcOrderDetailModel.BizOrderStateDetailModel.ActModel actModel = actList.get(i);
                            String act = actModel.getAct();

                            btnList.add(act);
                        }

                        //取消交易
                        if (btnList.contains("close_order")) {
                            tvTradingClosed.setVisibility(View.VISIBLE);
                        } else {
                            tvTradingClosed.setVisibility(View.GONE);
                        }

                        //接单 或者确认订单
                        if (btnList.contains("accept_order") || btnList.contains("over_order")) {
                            // If both codes are present, accepting wins. btnType then becomes 0,
                            // "over_order" alone gives 1, and neither gives -1, which makes the
                            // button do nothing.
                            tvTakeOrConfirmOrder.setVisibility(View.VISIBLE);
                            if (btnList.contains("accept_order")) {
                                tvTakeOrConfirmOrder.setText("接单");
                                btnType = 0;
                            } else if (btnList.contains("over_order")) {
                                tvTakeOrConfirmOrder.setText("确认订单");
                                btnType = 1;
                            }
                        } else {
                            tvTakeOrConfirmOrder.setVisibility(View.GONE);
                            btnType = -1;
                        }

                        // Printing is hidden when the caller passed sort 3 or when orderState is
                        // 2. In every other case it is offered next to the other actions.
                        if (sort != 3) {
                            //打印小票
                            if (orderState == 2) {
                                tvPrintTicket.setVisibility(View.GONE);
                            } else {
                                tvPrintTicket.setVisibility(View.VISIBLE);
                            }

                        } else {
                            tvPrintTicket.setVisibility(View.GONE);
                        }
                    } else {
                        // With no actions, the bottom bar is kept only to hold the print button,
                        // so it is hidden in the same cases as that button.
                        btnList.clear();
                        tvTradingClosed.setVisibility(View.GONE);
                        tvTakeOrConfirmOrder.setVisibility(View.GONE);
                        btnType = -1;
                        if (sort != 3) {

                            //打印小票
                            if (orderState == 2) {
                                relaBottom.setVisibility(View.GONE);
                                tvPrintTicket.setVisibility(View.GONE);
                            } else {
                                relaBottom.setVisibility(View.VISIBLE);
                                tvPrintTicket.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relaBottom.setVisibility(View.GONE);
                            tvPrintTicket.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Posting makes the spinner stop after any pending setRefreshing(true) from
                // initView has run, even if the response comes back first.
                mySwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initView() {
        // Pull-to-refresh is enabled only at scroll position 0. Otherwise a downward drag in the
        // middle of the page would start a refresh instead of scrolling the content up.
        nsv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                mySwipeRefreshLayout.setEnabled(nsv.getScrollY() == 0);
            }
        });
        // The call is posted so that it runs after the layout is attached; this shows the spinner
        // during the first load started in onCreate.
        mySwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                //刷新
                mySwipeRefreshLayout.setRefreshing(true);
            }
        });
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The extras are copied into the fields that loadData and the order actions read. A
        // missing extra keeps the field's default.
        Intent intent = getIntent();
        if (intent.hasExtra("locationId")) {
            locationId = intent.getStringExtra("locationId");
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId");
        }
        if (intent.hasExtra("sort")) {
            sort = intent.getIntExtra("sort", -1);
        }
    }

    private void initRecyclerView() {
        // Safe to declare because the list's size is set by its content, not by adapter changes.
        recyclerDishes.setHasFixedSize(true);
        // The dish list scrolls together with the outer NestedScrollView instead of on its own.
        recyclerDishes.setNestedScrollingEnabled(false);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_divider_white);
        recyclerDishes.addItemDecoration(new SimpleDividerItemDecoration(this, drawable, 10));
        recyclerDishes.setLayoutManager(new SyLinearLayoutManager(this));
    }

    @Override
    public String setTitleText() {
        return "外卖订单详情";
    }

    //取消订单
    private void cancelOrder() {

        // Closes the whole order through the close-order request. This path is reached only after
        // the user agrees in the dialog opened from the trading-closed button.
        DialogUtil.showProgressDialog(context, "正在取消订单...");
        CommonInterface.closeOrder(orderId, new AppRequestCallback<TakeawayBtnActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {

                    loadData();
                }
                // The server message is shown whether the call succeeded or failed.
                SDToast.showToast(actModel.getInfo());
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                DialogUtil.hideProgressDialog();
            }
        });
    }

    /**
     * Opens a bottom sheet with three choices for the order, each of which immediately calls
     * takeOrder. Merchant delivery sends 1, courier delivery sends 4 and cancel sends -1. The
     * orderId parameter is used for the request, while locationId comes from the field.
     */
    private void showBottomView(final String orderId) {
        NiceDialog.init()
                .setLayoutId(R.layout.bottom_chose_takeaway_delivery_method)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // 商户配送
                        RelativeLayout relaBusinessDeliver = holder.getView(R.id.rela_business_deliver);

                        // Each checkbox is only ticked to show the tapped choice; nothing reads
                        // its state back.
                        final CheckBox checkBoxOne = holder.getView(R.id.checkbox_one);

                        // 配送员配送
                        RelativeLayout relaDeliveryStaffDeliver = holder.getView(R.id.rela_delivery_staff_deliver);

                        final CheckBox checkBoxTwo = holder.getView(R.id.checkbox_two);

                        // 取消订单
                        RelativeLayout relaCancelOrder = holder.getView(R.id.rela_cancel_order);

                        final CheckBox checkBoxThree = holder.getView(R.id.checkbox_three);
                        ImageView ivCloseDialog = holder.getView(R.id.iv_close_dialog);
                        // Closes the sheet without sending any request.
                        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        relaBusinessDeliver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //商户配送
                                checkBoxOne.setChecked(true);
                                // The progress dialog and the sheet both stay up until onFinish,
                                // whatever the result of the call.
                                DialogUtil.showProgressDialog(context, "正在接单...");
                                CommonInterface.takeOrder(orderId, 1, new AppRequestCallback<TakeawayBtnActModel>() {
                                    @Override
                                    protected void onSuccess(SDResponse sdResponse) {
                                        if (actModel.isOk()) {
                                            // After a successful accept, the screen reloads and a
                                            // ticket print starts for this order without any
                                            // further tap.
                                            loadData();

                                            //打印小票
                                            BtPrintService.start(context, orderId, locationId);
                                        }

                                        SDToast.showToast(actModel.getInfo());
                                    }

                                    @Override
                                    protected void onFinish(SDResponse resp) {
                                        super.onFinish(resp);
                                        DialogUtil.hideProgressDialog();
                                        // The sheet is dismissed only when the request finishes,
                                        // so the chosen row stays ticked while the call runs.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        relaDeliveryStaffDeliver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //配送员配送
                                checkBoxTwo.setChecked(true);
                                DialogUtil.showProgressDialog(context, "正在接单...");
                                // Code 4 matches the delivery_part value that loadData shows as
                                // courier delivery.
                                CommonInterface.takeOrder(orderId, 4, new AppRequestCallback<TakeawayBtnActModel>() {
                                    @Override
                                    protected void onSuccess(SDResponse sdResponse) {
                                        if (actModel.isOk()) {

                                            loadData();

                                            //打印小票
                                            BtPrintService.start(context, orderId, locationId);
                                        }

                                        SDToast.showToast(actModel.getInfo());
                                    }

                                    @Override
                                    protected void onFinish(SDResponse resp) {
                                        super.onFinish(resp);
                                        DialogUtil.hideProgressDialog();
                                        dialog.dismiss();
                                    }
                                });

                            }
                        });

                        relaCancelOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消订单
                                checkBoxThree.setChecked(true);
                                DialogUtil.showProgressDialog(context, "正在取消订单...");
                                // Uses the take-order request with -1 instead of the close-order
                                // request, and prints no ticket on success.
                                CommonInterface.takeOrder(orderId, -1, new AppRequestCallback<TakeawayBtnActModel>() {
                                    @Override
                                    protected void onSuccess(SDResponse sdResponse) {
                                        if (actModel.isOk()) {
                                            loadData();

                                        }

                                        SDToast.showToast(actModel.getInfo());
                                    }

                                    @Override
                                    protected void onFinish(SDResponse resp) {
                                        super.onFinish(resp);
                                        DialogUtil.hideProgressDialog();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Accepting an order always goes through the delivery-method sheet first.
     */
    private void takeOrder() {

        showBottomView(orderId);

    }

    /**
     * Runs for the "over_order" action, that is, when btnType is 1. On success the screen reloads
     * so the buttons match the new state.
     */
    private void confirmOrder() {
        DialogUtil.showProgressDialog(context, "正在确认订单...");
        CommonInterface.confirmOrder(orderId, new AppRequestCallback<TakeawayBtnActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {

                    loadData();
                }
                SDToast.showToast(actModel.getInfo());
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                DialogUtil.hideProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own click targets before this switch.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_print_ticket:
                // If Bluetooth is off, the only step is a request to turn it on, and the user must
                // tap again to print.
                if (BluetoothUtil.isBluetoothOn()) {
                    // 蓝牙已开启，判断是否有设置打印机
                    AppInfo.init();
                    // AppInfo.init() is called before btAddress is read. An empty address means no
                    // printer has been chosen, so the settings screen opens.
                    if (TextUtils.isEmpty(AppInfo.btAddress)) {
                        SDToast.showToast("请选择打印机");
                        BluetoothSettingActivity.start(TakeawayOrderDetailActivity.this);
                    } else {
                        // Printing also needs the "open_bt" setting to be "1". Any other value,
                        // including a missing one, sends the user to the settings screen.
                        String isOpenBt = SDConfig.getInstance().getString("open_bt", "");
                        // 已选择打印机，直接打印
                        if ("1".equals(isOpenBt)) {
                            BtPrintService.start(context, orderId, locationId);
                        } else {
                            SDToast.showToast("未开启蓝牙打印");
                            BluetoothSettingActivity.start(TakeawayOrderDetailActivity.this);
                        }
                    }
                } else {
                    BluetoothUtil.openBluetooth(this);
                }
                break;

            // Asks for confirmation first; only the positive button calls cancelOrder.
            case R.id.tv_trading_closed:
                //取消交易
                DialogUtil.showMentionDialog(context, "确定取消交易?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelOrder();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
                break;

            case R.id.tv_take_or_confirm_order:
                //接单  或者确认订单
                switch (btnType) {
                    // btnType was set by the last successful load. A value of -1 falls to default
                    // and does nothing.
                    case 0:
                        takeOrder();
                        break;

                    case 1:
                        confirmOrder();
                        break;
                    default:
                        break;

                }
                break;

            default:
                break;
        }
    }

    /**
     * Every exit through finish, including the back key, returns result code 1 with the latest
     * orderState and orderStateFormat. This lets the calling list update its row without
     * reloading. Before any successful load, these are 0 and null.
     */
    @Override
    public void finish() {
        // 回传订单状态
        Intent intent = new Intent();
        intent.putExtra("orderState", orderState);
        intent.putExtra("orderStateFormat", orderStateFormat);
        setResult(1, intent);
        super.finish();
    }

    /**
     * Inner adapter that draws one dish row for each cart entry from the order menu.
     */
    class TakeawayOrderDishesAdapter extends BaseRecyclerAdapter<TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel.CartListDetailModel> {
        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_takeaway_order_dish;
        }

        /**
         * Fills a dish row from its cart entry. The original-price view is made INVISIBLE rather
         * than GONE, so it keeps its space in the row. The quantity is joined with "" because
         * setText with an int would be read as a string resource id.
         */
        @Override
        public void setUpData(CommonHolder holder, int position, int viewType, TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel.CartListDetailModel data) {
            ImageView ivDishIcon = getView(holder, R.id.iv_dish_icon);
            // 菜名
            TextView tvDishName = getView(holder, R.id.tv_dish_name);
            // 菜规格
            TextView tvDishSpecification = getView(holder, R.id.tv_dish_specification);
            // 原价
            TextView tvPrePrice = getView(holder, R.id.tv_pre_price);
            // 现价
            TextView tvPrice = getView(holder, R.id.tv_price);
            // 菜数量
            TextView tvDishNum = getView(holder, R.id.tv_dish_num);

            // The icon URL goes through GlideUtil, while the store image above uses Fresco.
            GlideUtil.load(data.getIcon()).into(ivDishIcon);
            tvDishName.setText(data.getName());

            //规格
            if (data.getIs_classify() == 1) {
                // A specification line appears only when is_classify is 1.
                tvDishSpecification.setVisibility(View.VISIBLE);
                tvDishSpecification.setText(data.getNorms_name());
            } else {
                tvDishSpecification.setVisibility(View.GONE);
            }

            // 原价
            tvPrePrice.setVisibility(View.INVISIBLE);

            // 现价
            tvPrice.setText("¥" + data.getUnit_price());

            // 菜数量
            tvDishNum.setText("" + data.getNum());
        }
    }
}
