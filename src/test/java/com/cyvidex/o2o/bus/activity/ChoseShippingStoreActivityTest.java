/*
 * Checks the shipping store list opened from the Me tab and the detail page behind each row. The
 * list rows are joined into one string, so the order, the names and the single default label are
 * all checked in one comparison. Each tapped row starts a StoreDetailsActivity, whose fields are
 * joined the same way.
 */
package com.cyvidex.o2o.bus.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;

import org.junit.Test;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;

/** Shipping stores and store detail, reached from the Me tab's stores row. */
public class ChoseShippingStoreActivityTest extends ServerTestBase {

    /**
     * The details load asynchronously, so it waits until the name is filled, then joins eight
     * fields with "|" so a whole page is compared in one assertion.
     */
    private static String details(StoreDetailsActivity d) {
        TestSupport.waitUntil(() -> text(d, R.id.tv_store_name).length() > 0);
        return text(d, R.id.tv_store_name) + "|" + text(d, R.id.tv_city_name) + "|" + text(d, R.id.tv_address)
                + "|" + text(d, R.id.tv_charger) + "|" + text(d, R.id.tv_tel) + "|" + text(d, R.id.tv_open_time)
                + "|" + text(d, R.id.tv_is_main) + "|" + text(d, R.id.tv_pay_at_the_store);
    }

    @Test
    public void storeListLabelsMainStoreAndRowOpensItsDetails() {
        MainActivity main = TestSupport.login("haowei", "123456");
        TestSupport.clickAndSettle(main, R.id.linear_me);
        ChoseShippingStoreActivity stores = TestSupport.clickAndOpen(main, R.id.rela_delivery_stores, ChoseShippingStoreActivity.class);
        RecyclerView list = TestSupport.list(stores, R.id.myRecyclerView);
        TestSupport.waitUntil(() -> list.getChildCount() >= 3);
        // Row text is the name plus its default label, which is empty on every row but the default
        // store, followed by ';'.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.tv_store_name)).append(text(row, R.id.tv_is_default)).append(';');
        }
        assertEquals("好味餐饮(漕溪北路店)默认门店;好味餐饮(天钥桥路店);好味餐饮(五角场店);", rows.toString());

        list.getChildAt(0).findViewById(R.id.rela_main).performClick();
        assertEquals("好味餐饮(漕溪北路店)|上海|徐汇区漕溪北路88号|张三|021-64001111|09:00-21:00|是|支持",
                details(TestSupport.next(stores, StoreDetailsActivity.class)));
        // The second row opens its own detail page, with different hours, main-store flag and
        // pay-at-store values.
        list.getChildAt(1).findViewById(R.id.rela_main).performClick();
        assertEquals("好味餐饮(天钥桥路店)|上海|徐汇区天钥桥路100号|李四|021-64002222|10:00-22:00|否|不支持",
                details(TestSupport.next(stores, StoreDetailsActivity.class)));
    }
}
