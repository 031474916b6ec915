/*
 * Hosts the app's four main screens (workbench, orders, messages, me) in a ViewPager with a
 * matching bottom tab strip. Both the tab strip and the pager go through the select manager's
 * performClick, and its onSelected callback then restyles the tab and moves the pager, so the two
 * stay in step whichever one the user touches. onCreate also starts the order-polling service
 * through DaemonEnv, checks for an app upgrade, may turn Bluetooth on, and may open a takeaway
 * order passed in from a notification. Event-bus callbacks update the order tab's badge and
 * forward new-order pushes to the order fragment.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.cyvidex.library.common.SDSelectManager;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.daemon.DaemonEnv;
import com.cyvidex.library.utils.SDViewBinder;
import com.cyvidex.library.utils.SDViewUtil;
import com.cyvidex.library.view.select.SDSelectViewManager;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.TabFragmentAdapter;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.event.ENotViewed;
import com.cyvidex.o2o.bus.fragment.MineFragment;
import com.cyvidex.o2o.bus.fragment.NewsFragment;
import com.cyvidex.o2o.bus.fragment.OrderFragment;
import com.cyvidex.o2o.bus.fragment.WorkbenchFragment;
import com.cyvidex.o2o.bus.service.LooperTakeOrderService;
import com.cyvidex.o2o.bus.utils.AppUpgradeHelper;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.view.MainTabView;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    @ViewInject(R.id.linear_workbench)
    LinearLayout linearWorkbench;
    @ViewInject(R.id.view_tab_workbench)
    MainTabView view_tab_workbench;
    @ViewInject(R.id.linear_order)
    LinearLayout linearOrder;
    @ViewInject(R.id.view_tab_order)
    MainTabView view_tab_order;
    @ViewInject(R.id.linear_news)
    LinearLayout linearNews;
    @ViewInject(R.id.view_tab_news)
    MainTabView view_tab_news;
    @ViewInject(R.id.linear_me)
    LinearLayout linearMe;
    @ViewInject(R.id.view_tab_me)
    MainTabView view_tab_me;

    /**
     * Holds the four tab views at indexes 0 to 3 (workbench, order, news, me), the same indexes as
     * the pager pages, so one index means the same screen on both sides.
     */
    private SDSelectViewManager<MainTabView> selectViewManager = new SDSelectViewManager<>();
    private TabFragmentAdapter fragmentAdapter;

    /**
     * Not assigned anywhere in this class, so it keeps its default 0 and the workbench tab is the
     * first one selected.
     */
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mIsExitApp = true;

        // initData runs before initView, so its first performClick calls setCurrentItem while the
        // pager still has no adapter; ViewPager ignores that call and shows page 0 once initView
        // sets the adapter.
        initData();
        initView();
        initBluetooth();
        initBundle();
        //开启服务
        LooperTakeOrderService.sShouldStopService = false;
        DaemonEnv.startServiceMayBind(LooperTakeOrderService.class);
        //检查app更新
        AppUpgradeHelper helper = new AppUpgradeHelper(this);
        helper.check(0);

    }

    private void initBundle() {
        //获取通知处理的内容
        Bundle bundle = getIntent().getBundleExtra("new_takeaway_order");
        if (bundle != null) {
            String locationId = bundle.getString("locationId");
            String dataId = bundle.getString("dataId");
            TakeawayOrderDetailActivity.start(context, locationId, dataId);
        }
    }

    private void initBluetooth() {
        // The "open_bt" setting defaults to "0", so Bluetooth is switched on only when it is
        // explicitly "1", the radio is off, and the device has an adapter.
        String isOpenBt = SDConfig.getInstance().getString("open_bt", "0");
        if ("1".equals(isOpenBt) && !BluetoothUtil.isBluetoothOn() && bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    private void initView() {
        // All four badges start cleared; ENotViewed events later set the order badge.
        view_tab_me.setHasNew(false);
        view_tab_workbench.setHasNew(false);
        view_tab_news.setHasNew(false);
        view_tab_order.setHasNew(false);

        // Tabs are added in the same order as the items array in initData; the page change
        // listener casts page 1 to OrderFragment, so reordering these calls breaks that cast.
        fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addTab(WorkbenchFragment.newInstance(false), "工作台");
        fragmentAdapter.addTab(OrderFragment.newInstance(true), "订单");
        fragmentAdapter.addTab(NewsFragment.newInstance(true), "消息");
        fragmentAdapter.addTab(MineFragment.newInstance(true), "我的");

        viewPager.setAdapter(fragmentAdapter);
        // With only four pages, a limit of 4 keeps every fragment alive, so switching tabs does
        // not recreate their views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Hides the soft keyboard on each page change, but only if some view has focus,
                // because the window token comes from that view.
                if (getCurrentFocus() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Swipes reach this switch too, so the tab strip follows the pager; the order page
                // also reloads its data each time it is shown.
                switch (position) {
                    case 0:
                        selectViewManager.performClick(0);

                        break;
                    case 1:
                        selectViewManager.performClick(1);
                        OrderFragment orderFragment = (OrderFragment) fragmentAdapter.getItem(1);
                        orderFragment.updateData();
                        break;
                    case 2:
                        selectViewManager.performClick(2);
                        break;
                    case 3:
                        selectViewManager.performClick(3);
                        break;
                    default:
                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {


            }
        });

        // The containers hand clicks to this activity's onClick, which maps each id to a tab
        // index.
        linearWorkbench.setOnClickListener(this);
        linearOrder.setOnClickListener(this);
        linearNews.setOnClickListener(this);
        linearMe.setOnClickListener(this);
    }

    public void onEventMainThread(ENotViewed event) {
        // Any count above zero shows the order badge; zero or a negative count clears it.
        if (event.getNewOrderCount() > 0) {
            view_tab_order.setHasNew(true);
        } else {
            view_tab_order.setHasNew(false);
        }
    }

    public void onEventMainThread(EHasNewOrderPush event) {
        // The push is passed on only when an OrderFragment instance exists; otherwise this
        // activity drops it.
        if (OrderFragment.getInstance() != null) {
            OrderFragment.getInstance().updateData(event.getNewTakeawayOrderNum());
        }
    }

    private void initData() {
        // Choosing a tab that is already selected does nothing.
        selectViewManager.setReSelectListener(new SDSelectManager.ReSelectListener<MainTabView>() {

            @Override
            public void onSelected(int index, MainTabView item) {
            }
        });
        selectViewManager.setListener(new SDSelectManager.SDSelectManagerListener<MainTabView>() {
            @Override
            public void onNormal(int index, MainTabView item) {
                // Resets a tab that loses selection to its normal icon and the unchecked text
                // color; indexes outside 0 to 3 are ignored.
                switch (index) {
                    case 0:
                        //工作台
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_workbench_normal);
                        SDViewBinder.setTextView(item.tv_tab, "工作台");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_tab_uncheck);
                        break;
                    case 1:
                        //订单
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_order_normal);
                        SDViewBinder.setTextView(item.tv_tab, "订单");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_tab_uncheck);
                        break;
                    case 2:
                        //消息
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_news_normal);
                        SDViewBinder.setTextView(item.tv_tab, "消息");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_tab_uncheck);
                        break;
                    case 3:
                        //我的
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_me_normal);
                        SDViewBinder.setTextView(item.tv_tab, "我的");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_tab_uncheck);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSelected(int index, MainTabView item) {
                // Gives the selected tab its highlighted icon and main color, then moves the pager
                // to the same index, so a tab click and a swipe lead to the same state.
                switch (index) {
                    case 0:
                        //工作台
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_workbench_selected);
                        SDViewBinder.setTextView(item.tv_tab, "工作台");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_color_new);
                        clickWorkbench();
                        break;
                    case 1:
                        //订单
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_order_selected);
                        SDViewBinder.setTextView(item.tv_tab, "订单");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_color_new);
                        clickTabOrders();
                        break;
                    case 2:
                        //消息
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_news_check);
                        SDViewBinder.setTextView(item.tv_tab, "消息");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_color_new);
                        clickTabNews();
                        break;
                    case 3:
                        //我的
                        item.iv_tab_image.setImageResource(R.drawable.ic_tab_me_selected);
                        SDViewBinder.setTextView(item.tv_tab, "我的");
                        SDViewUtil.setTextViewColorResId(item.tv_tab, R.color.main_color_new);
                        clickTabMe();
                        break;
                    default:
                        break;
                }
            }
        });

        // This order sets the index of each tab and must match the order of the pages added in
        // initView.
        MainTabView[] items = new MainTabView[]{view_tab_workbench,
                view_tab_order, view_tab_news,
                view_tab_me};
        selectViewManager.setItems(items);
        // Selects the starting tab, which styles it and runs the onSelected callback above.
        selectViewManager.performClick(tab);
    }

    /**
     * 点击我的
     */
    private void clickTabMe() {
        viewPager.setCurrentItem(3);
    }

    /**
     * 点击消息
     */
    private void clickTabNews() {
        viewPager.setCurrentItem(2);
    }

    /**
     * 点击订单
     */
    private void clickTabOrders() {
        viewPager.setCurrentItem(1);
    }

    private void clickWorkbench() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; then each tab container is mapped to its index, and the select
        // manager restyles the tabs and moves the pager.
        switch (v.getId()) {
            case R.id.linear_workbench:
                selectViewManager.performClick(0);
                break;
            case R.id.linear_order:
                selectViewManager.performClick(1);
                break;
            case R.id.linear_news:
                selectViewManager.performClick(2);
                break;
            case R.id.linear_me:
                selectViewManager.performClick(3);
                break;
            default:
                break;
        }
    }

}
