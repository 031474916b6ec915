/*
 * Drives the coupon write-off screen against the test server. Typing a code into the main screen's
 * coupon field opens WriteOffCouponsActivity and empties the field. That screen loads the coupon's
 * details, lets the user pick a store from a dialog list, and finishes once the use is accepted.
 * The second test builds screens directly through open with a "couponCode" extra. It checks the
 * price text for two coupon kinds, and that a second use of the same code is refused while its
 * screen stays open.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.assertCouponRefusedAfter;
import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WriteOffCouponsActivityTest extends ServerTestBase {

    @Test
    public void usesTheCouponAtThePickedStoreOnce() {
        MainActivity main = TestSupport.login("haowei", "123456");
        EditText code = main.findViewById(R.id.et_enter_coupon_code);
        // No button is tapped: setting the full code is enough for the next screen to start.
        code.setText("100000000001");
        // The start can come after setText returns, so the test polls until the main activity has
        // a pending started activity before taking it.
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        WriteOffCouponsActivity screen = TestSupport.next(main, WriteOffCouponsActivity.class);
        // The field is emptied once its code is handed on, so the next code is typed into a blank
        // field.
        assertEquals("", code.getText().toString());
        // The details load after the screen is created. Waiting on the code label makes sure that
        // load is done before the other labels are read.
        TestSupport.waitUntil(() -> text(screen, R.id.tv_coupon_code).equals("券码: 100000000001"));
        assertEquals("20元代金券", text(screen, R.id.tv_coupon_name));
        assertEquals("¥20", text(screen, R.id.tv_coupon_price));
        assertEquals("有效期: 2018-04-01至2099-12-31", text(screen, R.id.tv_validity));
        // Before any pick, the location is the same store the workbench chooses as this account's
        // main store.
        assertEquals("好味餐饮(漕溪北路店)", text(screen, R.id.tv_location_name));

        screen.findViewById(R.id.rela_chose_location).performClick();
        Dialog stores = ShadowDialog.getLatestDialog();
        RecyclerView list = stores.findViewById(R.id.recycler_store);
        // The store list fills asynchronously and has two rows for this account. Row index 1 is
        // the second store.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.tv_store_name).performClick();
        // Tapping a row's name both closes the dialog and copies that store onto the screen's
        // label.
        assertFalse(stores.isShowing());
        assertEquals("好味餐饮(天钥桥路店)", text(screen, R.id.tv_location_name));
        screen.findViewById(R.id.tv_sure).performClick();
        // The screen finishes only after the use goes through, and the success toast comes with
        // it.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

        // The server keeps the use at the picked store.
        VerifyDetailsActivity record = Robolectric.buildActivity(VerifyDetailsActivity.class,
                new Intent().putExtra("data_id", "1")).setup().get();
        // Reading record "1" back from the server proves that the picked store was sent, not the
        // default one.
        TestSupport.waitUntil(() -> text(record, R.id.tv_locatin_name).equals("好味餐饮(天钥桥路店)"));
    }

    @Test
    public void priceByKindAndARefusedUseKeepsTheScreen() {
        // The login gives the session that the directly built screens use for their requests.
        TestSupport.login("haowei", "123456");
        WriteOffCouponsActivity discount = open("100000000002");
        // A discount coupon shows its rate with 折 instead of a ¥ amount.
        TestSupport.waitUntil(() -> text(discount, R.id.tv_coupon_price).equals("8.5折"));
        // Both screens for this code are opened before either is used, so each loads the coupon
        // while it can still be used.
        WriteOffCouponsActivity first = open("100000000003");
        WriteOffCouponsActivity second = open("100000000003");
        for (WriteOffCouponsActivity screen : new WriteOffCouponsActivity[]{first, second}) {
            TestSupport.waitUntil(() -> text(screen, R.id.tv_coupon_name).equals("酸梅汤兑换券"));
        }
        // An exchange coupon has no price, so its price label is hidden instead of left blank.
        assertEquals(View.GONE, second.findViewById(R.id.tv_coupon_price).getVisibility());

        first.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitUntil(first::isFinishing);
        // The first screen has already used the code, so the second confirmation is refused. The
        // screen stays open so the refusal is seen there.
        assertCouponRefusedAfter(() -> second.findViewById(R.id.tv_sure).performClick());
        assertFalse(second.isFinishing());
    }

    /**
     * Builds and sets up the screen directly, with the code as its "couponCode" extra, skipping
     * the main screen. Callers log in first.
     */
    private static WriteOffCouponsActivity open(String code) {
        return Robolectric.buildActivity(WriteOffCouponsActivity.class,
                new Intent().putExtra("couponCode", code)).setup().get();
    }
}
