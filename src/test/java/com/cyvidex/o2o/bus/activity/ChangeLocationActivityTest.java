/*
 * Checks the store picker round trip from the workbench. The current-location row opens the
 * picker, which lists the stores and colours the current one. Picking another store toasts,
 * finishes with result code 1 and hands back an intent. That result is passed to main by hand with
 * receiveResult, matched to the request intent peeked before the picker was built. Main then shows
 * the new store name, reloads its figures and stores the new location id.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocationModelDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangeLocationActivityTest extends ServerTestBase {

    @Test
    public void pickedStoreComesBackAndWorkbenchReloadsForIt() {
        MainActivity main = TestSupport.login("haowei", "123456");
        TextView orders = main.findViewById(R.id.tv_order_today);
        // Waits for the first store's order count, so a later change of the count shows that the
        // data was reloaded.
        TestSupport.waitUntil(() -> "4".equals(orders.getText().toString()));

        main.findViewById(R.id.rela_location_now).performClick();
        // Peeking leaves the intent queued for TestSupport.next, and the same intent is needed
        // later to match the result.
        Intent request = shadowOf(main).peekNextStartedActivity();
        ChangeLocationActivity picker = TestSupport.next(main, ChangeLocationActivity.class);
        RecyclerView list = TestSupport.list(picker, R.id.myRecyclerView);
        TestSupport.waitUntil(() -> list.getChildCount() >= 3);
        int marked = picker.getResources().getColor(R.color.main_color_new);
        String[] stores = {"好味餐饮(漕溪北路店)", "好味餐饮(天钥桥路店)", "好味餐饮(五角场店)"};
        for (int i = 0; i < 3; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_store_name);
            assertEquals(stores[i], row.getText().toString());
            // Only row 0, the current store, has the main colour; every other row must not have
            // it.
            assertEquals(i == 0, row.getCurrentTextColor() == marked);
        }

        list.getChildAt(1).findViewById(R.id.rela_main).performClick();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1, shadow.getResultCode());
        // The result is delivered to main with the result code and intent the picker set.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(stores[1], text(main, R.id.tv_location_name));
        TestSupport.waitUntil(() -> "1".equals(orders.getText().toString()));
        assertEquals("70.00", text(main, R.id.tv_deal_yesterday));
        // Picking row 1 stores location id "2" in the local model.
        assertEquals("2", LocationModelDao.queryModel().getLocationId());
    }
}
