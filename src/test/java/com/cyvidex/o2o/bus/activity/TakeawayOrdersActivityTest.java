/*
 * Opens the takeaway order screen, which starts on the pending tab. It checks the tab counts,
 * paging in 全部, taking and cancelling orders through the delivery sheet, and the empty view.
 * takeThrough clears the toast first, so waiting for a non-null toast really waits for this
 * action's answer. times keeps the last five characters of each row's time, its HH:mm, so the
 * order of rows can be checked without dates.
 */
package com.cyvidex.o2o.bus.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.service.BtPrintService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cyvidex.o2o.bus.TestSupport.openTakeawayOrders;
import static com.cyvidex.o2o.bus.TestSupport.row;
import static com.cyvidex.o2o.bus.TestSupport.rows;
import static com.cyvidex.o2o.bus.TestSupport.showOrderTab;
import static com.cyvidex.o2o.bus.TestSupport.tabTitles;
import static com.cyvidex.o2o.bus.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway order lists (TakeawayOrdersActivity and its TakeawayOrderListFragment tabs). */
public class TakeawayOrdersActivityTest extends ServerTestBase {

    /** Taps 接单 on a pending row and then one choice of the delivery sheet; waits for the answer. */
    private static void takeThrough(RecyclerView pending, int index, int choice) {
        ShadowToast.reset();
        row(pending, index, R.id.tv_take_order).performClick();
        TestSupport.settle();
        // Settling lets the delivery sheet open before it is taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static List<String> times(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (String time : rows(list, R.id.tv_order_time)) {
            // Assumes every time string ends in HH:mm. A string shorter than five characters would
            // throw here.
            out.add(time.substring(time.length() - 5));
        }
        return out;
    }

    @Test
    public void sheetTakesAndCancelsOrdersAndListsFollow() {
        TakeawayOrdersActivity orders = openTakeawayOrders("haowei", "123456");
        // The pager opens on index 1, the pending tab, not on 全部.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("全部 待接单(3) 待完成(3) 催单", tabTitles(orders));
        // 全部: store 1's twelve orders, ten to a page; scrolling down loads the second page.
        RecyclerView all = showOrderTab(orders, 0);
        assertEquals(10, rows(all, R.id.tv_order_state).size());
        // scrollBy only moves a list that has been laid out. A 400 px view scrolled by 10000
        // reaches its end and loads the second page, taking 10 rows to 12.
        all.layout(0, 0, 480, 400);
        all.scrollBy(0, 10000);
        waitUntil(() -> rows(all, R.id.tv_order_state).size() == 12);

        TestSupport.turnPrintingOnWithPrinter();
        RecyclerView pending = showOrderTab(orders, 1);
        assertEquals(Arrays.asList("11:20", "10:45", "19:40"), times(pending));
        takeThrough(pending, 0, R.id.rela_business_deliver);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // With printing on, taking an order starts BtPrintService for that order's id.
        assertEquals("1001", TestSupport.assertIntentFor(BtPrintService.class, shadowOf(orders).getNextStartedService())
                .getStringExtra("orderId"));
        // After 1001 leaves the list, row 0 is the 10:45 order. Choosing cancel on it starts no
        // print service.
        takeThrough(pending, 0, R.id.rela_cancel_order);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedService());

        // Of 3 pending orders, two are handled, leaving 1. The taken order moves 待完成 from 3 to 4.
        waitUntil(() -> tabTitles(orders).equals("全部 待接单(1) 待完成(4) 催单"));
        assertEquals(Arrays.asList("19:40"), times(pending));
        // In 全部 the taken, cancelled and untouched orders keep their places and show their new
        // states.
        assertEquals(Arrays.asList("制作配送中", "订单关闭", "制作配送中"), rows(all, R.id.tv_order_state).subList(0, 3));
        // The server moved 1001 to the orders to complete.
        assertEquals(4, rows(showOrderTab(orders, 2), R.id.tv_order_state).size());
    }

    @Test
    public void emptyTabShowsEmptyView() {
        // dianzhang's cached store is 2: one order waiting, none to complete.
        TakeawayOrdersActivity orders = openTakeawayOrders("dianzhang", "654321");
        // A tab with no orders shows its bare title without a count.
        assertEquals("全部 待接单(1) 待完成 催单", tabTitles(orders));
        RecyclerView toComplete = showOrderTab(orders, 2);
        assertEquals(0, rows(toComplete, R.id.tv_order_state).size());
        // tv_empty sits two parents above the list, in the tab fragment's layout, and shows only
        // on the tab with no rows.
        assertEquals(View.VISIBLE, ((View) toComplete.getParent().getParent()).findViewById(R.id.tv_empty).getVisibility());
        RecyclerView pending = showOrderTab(orders, 1);
        assertEquals(View.GONE, ((View) pending.getParent().getParent()).findViewById(R.id.tv_empty).getVisibility());
    }
}
