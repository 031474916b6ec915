package com.cyvidex.o2o.bus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.ChangeLocationActivity;
import com.cyvidex.o2o.bus.activity.CommodityManagementActivity;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.QrCodeCaptureActivity;
import com.cyvidex.o2o.bus.activity.VerificationRecordListActivity;
import com.cyvidex.o2o.bus.activity.WriteOffCouponsActivity;
import com.cyvidex.o2o.bus.dao.LocationModelDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void showsMainStoreFiguresChecksCodesAndOpensTiles() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        // The first answer (all stores) chooses the main store; the reload shows its figures.
        TestSupport.waitUntil(() -> "4".equals(text(main, R.id.tv_order_today)));
        assertEquals("好味餐饮(漕溪北路店)", text(main, R.id.tv_location_name));
        assertEquals("132.00", text(main, R.id.tv_deal_today));
        assertEquals("158.00", text(main, R.id.tv_deal_yesterday));
        assertEquals("3", text(main, R.id.tv_to_be_deliverd));
        assertEquals("1", LocationModelDao.queryModel().getLocationId());

        EditText code = main.findViewById(R.id.et_enter_coupon_code);
        Dialog before = ShadowDialog.getLatestDialog();
        code.setText("100000000004");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        String reason = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
        assertTrue(reason, reason.startsWith("该券码已于"));
        assertNull(shadowOf(main).getNextStartedActivity());
        code.setText("100000000001");
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("100000000001", TestSupport.next(main, WriteOffCouponsActivity.class)
                .getIntent().getStringExtra("couponCode"));
        assertEquals("", code.getText().toString());

        click(main, R.id.rela_scan_code_verification, QrCodeCaptureActivity.class);
        click(main, R.id.rela_vertification_record, VerificationRecordListActivity.class);
        click(main, R.id.rela_commodity_management, CommodityManagementActivity.class);
        click(main, R.id.rela_statistics, null);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        // The server forgets the session: the next refresh sends the user to login.
        TestSupport.stopServer();
        TestSupport.startServer();
        View layout = code;
        while (!(layout instanceof SwipeRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        TestSupport.waitUntil(main::isFinishing);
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
        assertEquals("2", LocationModelDao.queryModel().getLocationId());

        MainActivity main3 = TestSupport.login("xindian", "888888");
        TestSupport.waitUntil(() -> "暂无门店".equals(text(main3, R.id.tv_location_name)));
        assertNull(LocationModelDao.queryModel());
        click(main3, R.id.rela_location_now, null);
        assertEquals("无可选门店", ShadowToast.getTextOfLatestToast());
        click(main3, R.id.rela_commodity_management, ChangeLocationActivity.class);
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        // Nothing cached and no main store: the first store again.
        MainActivity main4 = TestSupport.login("dianzhang", "654321");
        TestSupport.waitUntil(() -> "64.00".equals(text(main4, R.id.tv_deal_today)));
        assertEquals("好味餐饮(天钥桥路店)", text(main4, R.id.tv_location_name));
        assertEquals("2", LocationModelDao.queryModel().getLocationId());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the tile and checks the screen it opens (none: it opens nothing). */
    private static void click(MainActivity main, int tile, Class<?> opens) {
        main.findViewById(tile).performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(opens == null ? null : opens.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
