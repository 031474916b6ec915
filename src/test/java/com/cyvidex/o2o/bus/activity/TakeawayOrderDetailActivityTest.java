/*
 * Opens order details from rows of the takeaway order lists and checks what they show and what
 * they do. The tests cover a pending order that is taken with staff delivery and then confirmed,
 * an order that is closed, and the print button, which depends on the list the detail came from
 * and on the order's state. After leaving a detail, its result is handed back to the list, so the
 * list's refreshed tab counts and rows can be checked.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.cyvidex.o2o.bus.TestSupport.openTakeawayOrders;
import static com.cyvidex.o2o.bus.TestSupport.row;
import static com.cyvidex.o2o.bus.TestSupport.rows;
import static com.cyvidex.o2o.bus.TestSupport.showOrderTab;
import static com.cyvidex.o2o.bus.TestSupport.tabTitles;
import static com.cyvidex.o2o.bus.TestSupport.text;
import static com.cyvidex.o2o.bus.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order detail (TakeawayOrderDetailActivity), opened from a row of the order lists. */
public class TakeawayOrderDetailActivityTest extends ServerTestBase {

    /** The bottom buttons shown, in the order 取消交易, 打印小票, the take/confirm button. */
    private static String buttons(TakeawayOrderDetailActivity detail) {
        // Only buttons whose isShown is true are joined, each followed by a space, and trim drops
        // the last space. When no button is shown the result is an empty string.
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tv_trading_closed, R.id.tv_print_ticket, R.id.tv_take_or_confirm_order}) {
            if (detail.findViewById(id).isShown()) {
                out.append(text(detail, id)).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static void waitForState(TakeawayOrderDetailActivity detail, String state) {
        // Compares the exact state label, so any change of wording makes the wait time out.
        waitUntil(() -> state.equals(text(detail, R.id.tv_order_state)));
    }

    /** Taps the row's view id and shows the detail it starts, loaded. */
    private static TakeawayOrderDetailActivity openRow(TakeawayOrdersActivity orders, RecyclerView list, int index, int id) {
        // Taps the given child view of the row and takes the detail from the list's started
        // intents. An empty tv_order_time means the order has not loaded, so the wait on it comes
        // before any check.
        row(list, index, id).performClick();
        TakeawayOrderDetailActivity detail = TestSupport.next(orders, TakeawayOrderDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_order_time).isEmpty());
        return detail;
    }

    /** Leaves the detail by its back arrow and hands its result to the list that opened it, as Android does. */
    private static void back(TakeawayOrdersActivity orders, TakeawayOrderDetailActivity detail) {
        // Takes the for-result record before leaving, because its request intent is needed to
        // route the answer back. receiveResult then delivers the code and intent that the detail
        // set when its back arrow was tapped.
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        detail.findViewById(R.id.rela_quit).performClick();
        shadowOf(orders).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void pendingOrderIsTakenAndConfirmedAndTheListFollows() {
        TakeawayOrdersActivity orders = openTakeawayOrders("haowei", "123456");
        RecyclerView pending = showOrderTab(orders, 1);
        TakeawayOrderDetailActivity detail = openRow(orders, pending, 0, R.id.linear_order);
        // Order 1001: 2 x 22.00 + 2 x 5.00 (大杯), box 1.00, delivery 5.00.
        assertEquals("好味餐饮(漕溪北路店)", text(detail, R.id.tv_store_name));
        // A new order starts as 待接单, with only cancel and take offered.
        assertEquals("待接单", text(detail, R.id.tv_order_state));
        RecyclerView dishes = detail.findViewById(R.id.recycler_dishes);
        assertEquals(Arrays.asList("宫保鸡丁饭", "酸梅汤"), rows(dishes, R.id.tv_dish_name));
        assertEquals(Arrays.asList("", "大杯"), rows(dishes, R.id.tv_dish_specification));
        assertEquals(Arrays.asList("2", "2"), rows(dishes, R.id.tv_dish_num));
        assertEquals("¥1.00", text(detail, R.id.tv_meal_fee));
        assertEquals("¥5.00", text(detail, R.id.tv_delivery_fee));
        // Dishes come to 2 × 22.00 + 2 × 5.00 = 54.00 for 4 items. Adding the 1.00 box fee and the
        // 5.00 delivery fee gives the 60.00 paid.
        assertEquals("共点4个菜 ¥54.00", text(detail, R.id.tv_dish_num_price));
        assertEquals("¥60.00", text(detail, R.id.tv_real_price));
        assertEquals("立即配送", text(detail, R.id.tv_delivery_time));
        assertEquals("陈先生", text(detail, R.id.tv_consignee_name));
        assertEquals("13700000001", text(detail, R.id.tv_receiver_phone));
        assertEquals("上海市徐汇区漕溪北路201号1501室", text(detail, R.id.tv_shipping_address));
        // The delivery-method row stays hidden until a delivery choice has been made by taking the
        // order.
        assertEquals(View.GONE, detail.findViewById(R.id.linear_delivery_method).getVisibility());
        // The order number is the first eight digits of the order time, the date without
        // separators, followed by the id 1001.
        assertEquals(text(detail, R.id.tv_order_time).replaceAll("\\D", "").substring(0, 8) + "1001",
                text(detail, R.id.tv_order_number));
        assertEquals("取消交易 接单", buttons(detail));

        // Printing is turned on with a printer bound, so taking the order must also start the
        // print service for order 1001.
        TestSupport.turnPrintingOnWithPrinter();
        detail.findViewById(R.id.tv_take_or_confirm_order).performClick();
        TestSupport.settle();
        // Taking opens a delivery sheet. Choosing staff delivery is what later shows 配送员配送.
        ShadowDialog.getLatestDialog().findViewById(R.id.rela_delivery_staff_deliver).performClick();
        waitForState(detail, "制作配送中");
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", shadowOf(detail).getNextStartedService().getStringExtra("orderId"));
        assertEquals("配送员配送", text(detail, R.id.tv_delivery_method));
        // Once the order is taken, print appears and the take button becomes 确认订单.
        assertEquals("取消交易 打印小票 确认订单", buttons(detail));

        detail.findViewById(R.id.tv_take_or_confirm_order).performClick();
        waitForState(detail, "已完成");
        assertEquals("订单已完成", ShadowToast.getTextOfLatestToast());
        // A completed order keeps only the print button.
        assertEquals("打印小票", buttons(detail));

        back(orders, detail);
        // The completed order comes back as orderState 4. The 0 passed here is only the default
        // used when the extra is missing.
        assertEquals(4, shadowOf(detail).getResultIntent().getIntExtra("orderState", 0));
        // Pending falls from 3 to 2 once 1001 leaves it. 待完成 stays at 3 because 1001 went on to
        // completed and never stayed there.
        waitUntil(() -> tabTitles(orders).equals("全部 待接单(2) 待完成(3) 催单"));
        assertEquals(2, rows(pending, R.id.tv_order_state).size());
    }

    @Test
    public void closeTradeAfterConfirmUpdatesTheRowInAll() {
        TakeawayOrdersActivity orders = openTakeawayOrders("haowei", "123456");
        RecyclerView all = showOrderTab(orders, 0);
        TakeawayOrderDetailActivity detail = openRow(orders, all, 1, R.id.linear_order);
        assertEquals("林女士", text(detail, R.id.tv_consignee_name));
        // The first ten characters of the order time are its yyyy-MM-dd date, so this order is
        // booked for 12:30 on its order day.
        assertEquals(text(detail, R.id.tv_order_time).substring(0, 10) + " 12:30", text(detail, R.id.tv_delivery_time));
        detail.findViewById(R.id.tv_trading_closed).performClick();
        // Closing asks for confirmation first, and the request is sent from the positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForState(detail, "订单关闭");
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());

        back(orders, detail);
        waitUntil(() -> tabTitles(orders).equals("全部 待接单(2) 待完成(3) 催单"));
        // The refreshed 全部 list keeps this order at index 1, now showing the closed state.
        assertEquals("订单关闭", rows(all, R.id.tv_order_state).get(1));
    }

    @Test
    public void printButtonFollowsListAndState() {
        TakeawayOrdersActivity orders = openTakeawayOrders("haowei", "123456");
        // From 催单 the print button stays hidden, even for an order being delivered (1003).
        TakeawayOrderDetailActivity reminded = openRow(orders, showOrderTab(orders, 3), 1, R.id.linear_main);
        // The 满20减3 promotion shows as a 3.00 deduction, both in its own row and in the discount
        // total.
        assertEquals("满20减3", text(reminded, R.id.tv_full_discount));
        assertEquals("-¥3.00", text(reminded, R.id.tv_full_discount_value));
        assertEquals("优惠 3.00", text(reminded, R.id.tv_discount_value));
        assertEquals("商户配送", text(reminded, R.id.tv_delivery_method));
        assertEquals("取消交易 确认订单", buttons(reminded));

        // A completed order (1004) has no actions left: only the print button.
        TakeawayOrderDetailActivity done = openRow(orders, showOrderTab(orders, 0), 3, R.id.linear_order);
        // An order without a delivery charge shows 免配送费 instead of an amount.
        assertEquals("免配送费", text(done, R.id.tv_delivery_fee));
        assertEquals("打印小票", buttons(done));
    }
}
