/*
 * Logs in against the test server, opens the news tab and checks its two latest-notice lines. It
 * then opens the order-message and asset-message lists from that tab and checks their rows and
 * where a row leads. setUp builds a fresh logged-in main screen for each test. open waits for both
 * the rows and the end of the refresh, so checks never read a list that is still loading.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the news tab's notices and the lists they open. */
public class NewsListActivityTest extends ServerTestBase {

    /**
     * Main screen after login, created anew for each test by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = TestSupport.login("haowei", "123456");
    }

    /**
     * Opens the list through a row of the main screen and checks the header title. It then blocks
     * until at least count rows are attached and MyRecyclerView no longer reports a refresh.
     * Waiting on both keeps later reads from racing a refresh still in flight.
     */
    private NewsListActivity open(int row, String title, int count) {
        NewsListActivity news = TestSupport.clickAndOpen(main, row, NewsListActivity.class);
        assertEquals(title, text(news, R.id.tv_title));
        RecyclerView list = TestSupport.list(news, R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() >= count && !((MyRecyclerView) news.findViewById(R.id.recyclerview)).isRefreshing());
        return news;
    }

    /**
     * Reads the i-th attached child view, so i counts rows on screen, not adapter positions.
     */
    private static View row(NewsListActivity news, int i) {
        return TestSupport.list(news, R.id.recyclerview).getChildAt(i);
    }

    @Test
    public void noticesOpenTheirListsAndOrderMessagesOpenTheirOrder() {
        main.findViewById(R.id.linear_news).performClick();
        // The order notice leaves the 暂无消息 placeholder only after the notices request has
        // answered, so this is the signal to read both lines.
        TestSupport.waitUntil(() -> !"暂无消息".equals(text(main, R.id.tv_os_new)));
        assertEquals("您有一个新的外卖订单，请及时处理", text(main, R.id.tv_os_new));
        assertEquals("您的提现500.00元已到账", text(main, R.id.tv_as_new));

        NewsListActivity orders = open(R.id.rela_order_news, "订单消息", 3);
        assertEquals("新外卖订单", text(row(orders, 0), R.id.tv_news_title));
        assertEquals(View.GONE, orders.findViewById(R.id.tv_empty).getVisibility());
        // The first order message points at order 1001 of location 1, so the detail screen must
        // receive both values as string extras.
        row(orders, 0).findViewById(R.id.rela_main).performClick();
        Intent detail = TestSupport.assertIntentFor(TakeawayOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        assertEquals("1", detail.getStringExtra("locationId"));
        assertEquals("1001", detail.getStringExtra("orderId"));
        // The third message has an order type with no matching screen, and the list answers with
        // the 未知订单类型 toast.
        row(orders, 2).findViewById(R.id.rela_main).performClick();
        assertEquals("未知订单类型", ShadowToast.getTextOfLatestToast());

        NewsListActivity account = open(R.id.rl_assets_news, "资产消息", 2);
        assertEquals("提现到账", text(row(account, 0), R.id.tv_news_title));
    }

    @Test
    public void listWithNoMessagesShowsEmptyView() {
        // Tapped before the tab's notices answer, the row asks for a kind that holds no messages.
        main.findViewById(R.id.linear_news).performClick();
        main.findViewById(R.id.rela_order_news).performClick();
        NewsListActivity news = TestSupport.next(main, NewsListActivity.class);
        // The test has no assertion of its own: it passes once tv_empty becomes visible.
        TestSupport.waitUntil(() -> news.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
