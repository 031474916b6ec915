package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.service.BtPrintService;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cyvidex.o2o.bus.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway order lists (TakeawayOrdersActivity and its TakeawayOrderListFragment tabs). */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrdersActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Logs in, opens the order tab and its takeaway tile, as a user does. */
    static TakeawayOrdersActivity open(String name, String password) {
        MainActivity main = TestSupport.login(name, password);
        main.findViewById(R.id.linear_order).performClick();
        TestSupport.settle();
        main.findViewById(R.id.rela_take_out).performClick();
        TakeawayOrdersActivity orders = TestSupport.next(main, TakeawayOrdersActivity.class);
        waitUntil(() -> titles(orders).contains("待接单("));
        return orders;
    }

    static String titles(TakeawayOrdersActivity orders) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return String.join(" ", out);
    }

    /** Shows the tab as a tap on its title does and returns its list once loaded. */
    static RecyclerView tab(TakeawayOrdersActivity orders, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        ViewPager pager = orders.findViewById(R.id.view_pager);
        MyRecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> !list.isRefreshing());
        return list.getRecyclerView();
    }

    /** Lays the list out tall enough for every row and returns the text of view id in each row. */
    static List<String> rows(RecyclerView list, int id) {
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    static View row(RecyclerView list, int index, int id) {
        layOut(list);
        return list.getChildAt(index).findViewById(id);
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 30000);
    }

    /** Taps 接单 on a pending row and then one choice of the delivery sheet; waits for the answer. */
    private static void takeThrough(RecyclerView pending, int index, int choice) {
        ShadowToast.reset();
        row(pending, index, R.id.tv_take_order).performClick();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Turns Bluetooth printing on with a chosen printer; forgets the services started so far. */
    static void setUpPrinter(Activity activity) {
        shadowOf(activity).clearStartedServices();
        SDConfig.getInstance().setString("open_bt", "1");
        BluetoothUtil.setDefaultBluetoothDeviceAddress("00:11:22:33:44:55");
    }

    private static List<String> times(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (String time : rows(list, R.id.tv_order_time)) {
            out.add(time.substring(time.length() - 5));
        }
        return out;
    }

    @Test
    public void sheetTakesAndCancelsOrdersAndListsFollow() {
        TakeawayOrdersActivity orders = open("haowei", "123456");
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("全部 待接单(3) 待完成(3) 催单", titles(orders));
        // 全部: store 1's twelve orders, ten to a page; scrolling down loads the second page.
        RecyclerView all = tab(orders, 0);
        assertEquals(10, rows(all, R.id.tv_order_state).size());
        all.layout(0, 0, 480, 400);
        all.scrollBy(0, 10000);
        waitUntil(() -> rows(all, R.id.tv_order_state).size() == 12);

        setUpPrinter(orders);
        RecyclerView pending = tab(orders, 1);
        assertEquals(Arrays.asList("11:20", "10:45", "19:40"), times(pending));
        takeThrough(pending, 0, R.id.rela_business_deliver);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        Intent print = shadowOf(orders).getNextStartedService();
        assertEquals(BtPrintService.class.getName(), print.getComponent().getClassName());
        assertEquals("1001", print.getStringExtra("orderId"));
        takeThrough(pending, 0, R.id.rela_cancel_order);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedService());

        waitUntil(() -> titles(orders).equals("全部 待接单(1) 待完成(4) 催单"));
        assertEquals(Arrays.asList("19:40"), times(pending));
        assertEquals(Arrays.asList("制作配送中", "订单关闭", "制作配送中"), rows(all, R.id.tv_order_state).subList(0, 3));
        // The server moved 1001 to the orders to complete.
        assertEquals(4, rows(tab(orders, 2), R.id.tv_order_state).size());
    }

    @Test
    public void emptyTabShowsEmptyView() {
        // dianzhang's cached store is 2: one order waiting, none to complete.
        TakeawayOrdersActivity orders = open("dianzhang", "654321");
        assertEquals("全部 待接单(1) 待完成 催单", titles(orders));
        RecyclerView toComplete = tab(orders, 2);
        assertEquals(0, rows(toComplete, R.id.tv_order_state).size());
        assertEquals(View.VISIBLE, ((View) toComplete.getParent().getParent()).findViewById(R.id.tv_empty).getVisibility());
        RecyclerView pending = tab(orders, 1);
        assertEquals(View.GONE, ((View) pending.getParent().getParent()).findViewById(R.id.tv_empty).getVisibility());
    }
}
