package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings information (PLAN job 16, without logging out): reached from the Me tab's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingInfoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowHotlineEmailVersionAndOpenDialerAndPrinter() {
        MainActivity main = TestSupport.login("haowei", "123456");
        main.findViewById(R.id.linear_me).performClick();
        TestSupport.settle();
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = TestSupport.next(main, SettingActivity.class);
        TestSupport.waitUntil(() -> text(settings, R.id.tv_consumer_hotline).length() > 0);
        assertEquals("400-820-1234", text(settings, R.id.tv_consumer_hotline));
        assertEquals("service@mall.example", text(settings, R.id.tv_customer_email));
        assertEquals("1.0.8", text(settings, R.id.tv_version));

        settings.findViewById(R.id.rela_consumer_hotline).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-1234", dial.getDataString());

        settings.findViewById(R.id.rela_bt_setting).performClick();
        TestSupport.next(settings, BluetoothSettingActivity.class);
    }
}
