/*
 * Checks the main screen's workbench. It covers how a store is chosen for each account and cached
 * in LocationModelDao, that store's figures, and a used coupon code being refused without opening
 * a screen. It also checks two tiles' taps and the return to login once the server has lost the
 * session. click taps a tile and compares the class name of the activity it started with the one
 * expected, with null meaning nothing was started.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.Intent;
import android.widget.EditText;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.ChangeLocationActivity;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.dao.LocationModelDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WorkbenchFragmentTest extends ServerTestBase {

    @Test
    public void showsMainStoreFiguresRefusesUsedCodeAndGoesToLoginWithoutSession() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        // The first answer (all stores) chooses the main store; the reload shows its figures.
        TestSupport.waitUntil(() -> "4".equals(text(main, R.id.tv_order_today)));
        assertEquals("好味餐饮(漕溪北路店)", text(main, R.id.tv_location_name));
        assertEquals("132.00", text(main, R.id.tv_deal_today));
        assertEquals("158.00", text(main, R.id.tv_deal_yesterday));
        assertEquals("3", text(main, R.id.tv_to_be_deliverd));
        // The chosen store's id is what later screens, such as the order tab, read from the cache.
        assertEquals("1", LocationModelDao.queryModel().getLocationId());

        EditText code = main.findViewById(R.id.et_enter_coupon_code);
        // The code is already used, so entering it only shows the refusal and starts no write-off
        // screen.
        TestSupport.assertCouponRefusedAfter(() -> code.setText("100000000004"));
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.rela_statistics, null);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        // The server forgets the session: the next refresh sends the user to login.
        TestSupport.startServer();
        TestSupport.pullToRefresh(code);
        TestSupport.waitUntil(main::isFinishing);
        // The refused refresh finishes the main screen and starts LoginActivity.
        TestSupport.next(main, LoginActivity.class);
    }

    @Test
    public void storeFollowsTheAccount() {
        MainActivity main = TestSupport.login("haowei", "123456");
        TestSupport.waitUntil(() -> "4".equals(text(main, R.id.tv_order_today)));
        // dianzhang has not the cached store 1, nor a main store: the first store, named by its detail.
        MainActivity main2 = TestSupport.login("dianzhang", "654321");
        TestSupport.waitUntil(() -> "64.00".equals(text(main2, R.id.tv_deal_today)));
        assertEquals("好味餐饮(天钥桥路店)", text(main2, R.id.tv_location_name));
        // Logging in as another account replaces the cached store 1 with that account's store 2.
        assertEquals("2", LocationModelDao.queryModel().getLocationId());

        MainActivity main3 = TestSupport.login("xindian", "888888");
        // This account has no stores, so the label shows the empty text and the cache is cleared
        // instead of keeping the previous account's store.
        TestSupport.waitUntil(() -> "暂无门店".equals(text(main3, R.id.tv_location_name)));
        assertNull(LocationModelDao.queryModel());
        // With no store, the location tile only toasts and opens nothing.
        click(main3, R.id.rela_location_now, null);
        assertEquals("无可选门店", ShadowToast.getTextOfLatestToast());
        // Commodity management still opens the store picker, with a toast asking the user to
        // choose one.
        click(main3, R.id.rela_commodity_management, ChangeLocationActivity.class);
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        // Nothing cached and no main store: the first store again.
        MainActivity main4 = TestSupport.login("dianzhang", "654321");
        TestSupport.waitUntil(() -> "64.00".equals(text(main4, R.id.tv_deal_today)));
        assertEquals("好味餐饮(天钥桥路店)", text(main4, R.id.tv_location_name));
        // The cache is filled again from this account's own list, not from what the previous login
        // left behind.
        assertEquals("2", LocationModelDao.queryModel().getLocationId());
    }

    /** Taps the tile and checks the screen it opens (none: it opens nothing). */
    private static void click(MainActivity main, int tile, Class<?> opens) {
        // Any activity started earlier must have been taken already, or it would be read here as
        // the one this tap opened.
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Both sides are reduced to class names or null, so "opened nothing" is checked by the
        // same single assertion.
        assertEquals(opens == null ? null : opens.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
