/*
 * Starts the app as the launcher would: the package's launch intent opens PreMainActivity, which
 * must lead to MainActivity with a four-page tab pager. The test then fails if any log entry at
 * WARN level or above carried a throwable, so errors that were caught and logged at startup cannot
 * pass unnoticed.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StartTest extends ServerTestBase {

    @Test
    public void launcherOpensMainWithFourTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvidex.o2o.bus");
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, launch).setup().get();
        MainActivity main = TestSupport.next(pre, MainActivity.class);
        TestSupport.settle();

        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.view_tab_me));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // WARN, ERROR and ASSERT all have priorities at or above Log.WARN, so all three are
            // checked.
            if (item.type >= Log.WARN) {
                assertNull(item.tag + ": " + item.msg, item.throwable);
            }
        }
    }
}
