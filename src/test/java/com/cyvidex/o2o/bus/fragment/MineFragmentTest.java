package com.cyvidex.o2o.bus.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.BalanceActivity;
import com.cyvidex.o2o.bus.activity.ChoseShippingStoreActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.SettingActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Serves fresh data with the supplier's key set to value (no session carries over). */
    private static void serveWithSupplier(String key, String value) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/biz-data.json")),
                StandardCharsets.UTF_8));
        data.getJSONObject("supplier").put(key, value);
        Path file = Files.createTempFile("biz-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        TestSupport.stopServer();
        TestSupport.server = BizServer.start(0, file);
        System.setProperty("http.proxyPort", String.valueOf(TestSupport.server.port()));
    }

    private static MainActivity openMe(MainActivity main) {
        main.findViewById(R.id.linear_me).performClick();
        TestSupport.settle();
        return main;
    }

    @Test
    public void showsProfileAndOpensEntries() {
        MainActivity main = openMe(TestSupport.login("haowei", "123456"));
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.sdv_head)).getController().toString()
                .contains("http://mall.example/img/supplier.png"));
        assertEquals("13800138000", text(main, R.id.tv_user_name));
        assertEquals("1520.50", text(main, R.id.tv_balance));
        assertEquals("3家门店", text(main, R.id.tv_delivery_stores));
        assertEquals("好味餐饮", text(main, R.id.tv_business_name));
        assertEquals("徐汇区代理", text(main, R.id.tv_agents));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_release_audit).getVisibility());
        assertEquals("自动(结算费率0.6%)/人工审核", text(main, R.id.tv_release_audit));

        int[] entries = {R.id.iv_setting, R.id.rela_balance, R.id.rela_delivery_stores};
        Class<?>[] screens = {SettingActivity.class, BalanceActivity.class, ChoseShippingStoreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void storeCountIsTheAccountsAndAuditLineHidesUnlessFlagIsOne() throws Exception {
        serveWithSupplier("allow_publish_verify", "0");
        MainActivity main = openMe(TestSupport.login("dianzhang", "654321"));
        assertEquals("2家门店", text(main, R.id.tv_delivery_stores));
        assertEquals(View.GONE, main.findViewById(R.id.tv_release_audit).getVisibility());
    }

    @Test
    public void refusedLoadShowsServerMessage() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        // A restarted server knows no session: it refuses the me tab's load.
        serveWithSupplier("name", "好味餐饮");
        openMe(main);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.tv_balance));
    }
}
