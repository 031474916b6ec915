/*
 * Shows a merchant's takeaway orders as four swipeable tabs, and lets the user accept or cancel an
 * order from a bottom dialog. onCreate runs its steps in order: it reads the location id, builds
 * the tab adapter, adds the four list fragments, binds the pager and then styles the tab strip.
 * initData needs the adapter that initView creates, so these steps can't be reordered. Event
 * handlers keep the 待接单 and 待完成 tab titles showing counts, reload the 待接单 list on an
 * EHasNewOrderPush, and open the dialog for an event's order id. The dialog actions call
 * CommonInterface.takeOrder and report an ok result through a local broadcast carrying the order
 * id; accepted orders also start BtPrintService with that order id and the stored location id.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.TabFragmentAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.event.EChoseDeliveryMethod;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.event.ETakeawayOrderRest;
import com.cyvidex.o2o.bus.fragment.TakeawayOrderListFragment;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.TakeawayBtnActModel;
import com.cyvidex.o2o.bus.service.BtPrintService;
import com.cyvidex.o2o.bus.view.PagerSlidingTabStrip;

import org.xutils.view.annotation.ViewInject;

/**
 * 外卖订单
 */
public class TakeawayOrdersActivity extends BaseTitleActivity {

    /**
     * Tab header bound to viewPager in initData. It takes its titles from tabFragmentAdapter, so a
     * title change shows only after notifyDataSetChanged is called on this strip.
     */
    @ViewInject(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Created in initView; the dialog callbacks use it to send take_order and cancel_order intents
     * within the app.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Holds the list fragments in tab order: 0 全部, 1 待接单, 2 待完成, 3 催单. The event handlers address
     * indexes 1 and 2 directly, so reordering the tabs means changing those indexes too.
     */
    private TabFragmentAdapter tabFragmentAdapter;

    /**
     * Location passed to start. It stays empty when the extra is absent, and it is handed to
     * BtPrintService when an order is accepted.
     */
    private String locationId = "";

    /**
     * Static counts from the latest ETakeawayOrderRest event. Every instance shares them and they
     * can be read without one; they start at 0 and keep their last value after the activity
     * closes.
     */
    public static int pickupNum = 0;
    public static int tobeCompletedNum = 0;

    /**
     * 开启外卖订单列表
     *
     * @param oldActivity
     */
    public static void start(Activity oldActivity, String locationId) {
        // The extra key must match the one initView reads back.
        Intent intent = new Intent(oldActivity, TakeawayOrdersActivity.class);
        intent.putExtra("locationId", locationId);
        oldActivity.startActivity(intent);
    }

    /**
     * initView must come first because it creates tabFragmentAdapter. initData then fills the
     * adapter and binds the pager, and setTabValue styles the strip after it is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_orders);
        initView();
        initData();
        setTabValue();
    }

    private void initData() {
        tabFragmentAdapter.addTab(TakeawayOrderListFragment.newInstance(true, 0), "全部");
        tabFragmentAdapter.addTab(TakeawayOrderListFragment.newInstance(false, 1), "待接单");
        tabFragmentAdapter.addTab(TakeawayOrderListFragment.newInstance(true, 2), "待完成");
        tabFragmentAdapter.addTab(TakeawayOrderListFragment.newInstance(true, 3), "催单");
        viewPager.setAdapter(tabFragmentAdapter);
        // With four tabs, a limit of 4 covers every other page, so no list fragment is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Opens on the 待接单 tab rather than the first one.
        viewPager.setCurrentItem(1);
    }

    /**
     * Rewrites the 待接单 and 待完成 titles from the event's counts. A count of 3 gives "待接单(3)", while
     * 0 or a negative value restores the bare title. The strip is refreshed after each change
     * because it reads its titles from the adapter.
     */
    public void onEventMainThread(ETakeawayOrderRest event) {

        pickupNum = event.getToBePickUp();
        if (pickupNum > 0) {
            tabFragmentAdapter.changeTitleText(1, "待接单(" + pickupNum + ")");
            pagerSlidingTabStrip.notifyDataSetChanged();
        } else {
            tabFragmentAdapter.changeTitleText(1, "待接单");
            pagerSlidingTabStrip.notifyDataSetChanged();
        }
        tobeCompletedNum = event.getToBeCompleted();
        if (tobeCompletedNum > 0) {
            tabFragmentAdapter.changeTitleText(2, "待完成(" + tobeCompletedNum + ")");
            pagerSlidingTabStrip.notifyDataSetChanged();
        } else {
            tabFragmentAdapter.changeTitleText(2, "待完成");
            pagerSlidingTabStrip.notifyDataSetChanged();
        }
    }

    private void initView() {
        // An intent without the locationId extra leaves locationId as the empty string.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("locationId")) {
            locationId = intent.getStringExtra("locationId");
        }
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    public void onEventMainThread(EChoseDeliveryMethod event) {
        showBottomView(event.getOrderId());
    }


    /**
     * Reloads only the 待接单 list. The guard skips the work while the adapter is not built or has no
     * tabs. The cast relies on index 1 holding a TakeawayOrderListFragment, as initData sets up.
     */
    public void onEventMainThread(EHasNewOrderPush event) {
        if (tabFragmentAdapter != null && tabFragmentAdapter.getCount() > 0) {
            TakeawayOrderListFragment orderListFragment = (TakeawayOrderListFragment) tabFragmentAdapter.getItem(1);
            orderListFragment.reloadData();
        }
    }

    /**
     * orderId is final so the click listeners and request callbacks below can capture it.
     */
    private void showBottomView(final String orderId) {

        NiceDialog.init().setLayoutId(R.layout.bottom_chose_takeaway_delivery_method).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                RelativeLayout relaBusinessDeliver = holder.getView(R.id.rela_business_deliver);
                final CheckBox checkBoxOne = holder.getView(R.id.checkbox_one);
                RelativeLayout relaDeliveryStaffDeliver = holder.getView(R.id.rela_delivery_staff_deliver);
                final CheckBox checkBoxTwo = holder.getView(R.id.checkbox_two);
                RelativeLayout relaCancelOrder = holder.getView(R.id.rela_cancel_order);
                final CheckBox checkBoxThree = holder.getView(R.id.checkbox_three);
                ImageView ivCloseDialog = holder.getView(R.id.iv_close_dialog);


                // The close icon only dismisses the dialog; no request is sent.
                ivCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                // Accepts the order by sending code 1 to takeOrder. The checkbox is ticked before
                // the request goes out. onFinish hides the progress dialog and dismisses this one,
                // so both close whether the request succeeds or fails.
                relaBusinessDeliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxOne.setChecked(true);
                        DialogUtil.showProgressDialog(context, "正在接单...");
                        CommonInterface.takeOrder(orderId, 1, new AppRequestCallback<TakeawayBtnActModel>() {
                            @Override
                            protected void onSuccess(SDResponse sdResponse) {
                                // Only an ok result broadcasts take_order and starts printing. The
                                // response's info text is toasted either way once onSuccess runs.
                                if (actModel.isOk()) {
                                    Intent intent = new Intent("take_order");
                                    intent.putExtra("orderId", orderId);
                                    localBroadcastManager.sendBroadcast(intent);

                                    BtPrintService.start(context, orderId,locationId);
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
                // Same flow as the row above, but sends code 4 to takeOrder.
                relaDeliveryStaffDeliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxTwo.setChecked(true);
                        DialogUtil.showProgressDialog(context, "正在接单...");
                        CommonInterface.takeOrder(orderId, 4, new AppRequestCallback<TakeawayBtnActModel>() {
                            @Override
                            protected void onSuccess(SDResponse sdResponse) {
                                if (actModel.isOk()) {
                                    Intent intent = new Intent("take_order");
                                    intent.putExtra("orderId", orderId);
                                    localBroadcastManager.sendBroadcast(intent);

                                    BtPrintService.start(context, orderId,locationId);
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
                // Goes through the same takeOrder call with code -1. An ok result broadcasts
                // cancel_order instead of take_order and starts no printing.
                relaCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxThree.setChecked(true);
                        DialogUtil.showProgressDialog(context, "正在取消订单...");
                        CommonInterface.takeOrder(orderId, -1, new AppRequestCallback<TakeawayBtnActModel>() {
                            @Override
                            protected void onSuccess(SDResponse sdResponse) {
                                if (actModel.isOk()) {
                                    Intent intent = new Intent("cancel_order");
                                    intent.putExtra("orderId", orderId);
                                    localBroadcastManager.sendBroadcast(intent);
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
        }).setShowBottom(true).show(getSupportFragmentManager());
    }

    /**
     * tab值设置
     */
    private void setTabValue() {
        // applyDimension converts dp and sp into pixels for this screen. At a density of 2 the 1dp
        // indicator becomes 2px. At a scaled density of 2 the 13sp text becomes 26px, and the int
        // cast drops any fraction. The 0dp underline resolves to 0px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab底部线的高度
        pagerSlidingTabStrip.setIndicatorHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        // 设置Tab底部选中的指示器Indicator的颜色
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.main_color_new);
        pagerSlidingTabStrip.setIndicatorinFollowerTv(true);
        // 设置Tab标题文字的大小
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, dm));
        // 设置Tab标题文字的颜色
        pagerSlidingTabStrip.setTextColorResource(R.color.title_text_color);
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.main_color_new);

        // 设置Tab的背景颜色
        pagerSlidingTabStrip.setTabBackground(R.color.white);
        pagerSlidingTabStrip.setBackgroundResource(R.color.white);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setUnderlineHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
    }

    @Override
    public String setTitleText() {
        return "外卖订单";
    }
}
