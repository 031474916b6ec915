/*
 * Checks the order tab's tiles against the server's counts for the cached store, what each tile
 * does when tapped, and the fallback when no store is cached. The store id comes from
 * LocationModelDao, which the workbench fills after login. Clearing it between login and opening
 * the tab makes the tab toast "无门店" and keeps the takeaway tile from opening anything.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.Intent;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;
import com.cyvidex.o2o.bus.dao.LocationModelDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The order dashboard (OrderFragment) reached through the main screen's order tab. */
public class OrderFragmentTest extends ServerTestBase {

    @Test
    public void tilesShowServerCountsAuthToastsAndOpenTakeawayOrders() {
        MainActivity main = TestSupport.login("haowei", "123456");
        main.findViewById(R.id.linear_order).performClick();
        // Store 1 (the main store, cached by the workbench) has three takeaway orders waiting; its
        // two waiting group-buy orders count on their own tile only.
        TestSupport.waitUntil(() -> "3个待接单".equals(text(main, R.id.tv_take_out_info)));
        // The two waiting group-buy orders appear only on this tile and are not added to the
        // takeaway count.
        assertEquals("2个待发货", text(main, R.id.tv_group_buy_order_info));
        assertEquals("暂无提醒", text(main, R.id.tv_mall_order_info));
        // goodso_auth 0: the server's info; dealo_auth 1: not open yet.
        main.findViewById(R.id.rela_mall_orders).performClick();
        // The mall tile's toast is the text the server sends for that permission, not a fixed
        // string.
        assertEquals("未开通商城订单权限", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rela_group_buy_orders).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rela_take_out).performClick();
        // The takeaway tile passes the cached store id on as the "locationId" string extra.
        Intent intent = TestSupport.assertIntentFor(TakeawayOrdersActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("1", intent.getStringExtra("locationId"));
    }

    @Test
    public void withoutCachedStoreTakeoutTileToastsNoStore() {
        MainActivity main = TestSupport.login("haowei", "123456");
        // Clearing the cache after login but before the tab opens leaves the tab with no store id
        // to ask with.
        LocationModelDao.deleteAllModel();
        TestSupport.clickAndSettle(main, R.id.linear_order);
        assertEquals("无门店", ShadowToast.getTextOfLatestToast());
        // With no store, the takeaway tile keeps its empty-state text instead of a count.
        assertEquals("暂无提醒", text(main, R.id.tv_take_out_info));
        // Clearing the toasts means the next check can only see a toast from the tap, not the one
        // from opening the tab.
        ShadowToast.reset();
        main.findViewById(R.id.rela_take_out).performClick();
        assertEquals("无门店", ShadowToast.getTextOfLatestToast());
        // Without a store the tap only toasts and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
