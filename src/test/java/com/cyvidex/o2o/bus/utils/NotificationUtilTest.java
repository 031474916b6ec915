/*
 * Shows two new-order notifications under ids 1001 and 1002, then checks four things. Each keeps
 * its own content intent. Its when is the order time read as local time. The saved intent opens a
 * TakeawayOrderDetailActivity that loads the order's consignee from the test server. Cancelling by
 * id removes the notification.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationUtilTest extends ServerTestBase {

    @Test
    public void eachNewOrderNotificationOpensItsOwnDetailAndCancels() {
        TestSupport.login("haowei", "123456");
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        NotificationUtil.showNewOrderNotification(app, "1", 1001, "2018-04-24 12:00:00");
        NotificationUtil.showNewOrderNotification(app, "1", 1002, "2018-04-24 12:05:00");
        // Both notifications are shown first, so this checks that the second one's content intent
        // carries its own order id as the orderId extra.
        assertEquals("1002", shadowOf(shown.getNotification(1002).contentIntent).getSavedIntent().getStringExtra("orderId"));
        Notification notification = shown.getNotification(1001);
        // The order time string carries no zone, so the expected value is that local time
        // converted through the default zone. For example, 2018-04-24 12:00 becomes its epoch
        // milliseconds, so the check holds in any time zone.
        assertEquals(LocalDateTime.of(2018, 4, 24, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                notification.when);
        TakeawayOrderDetailActivity detail = Robolectric.buildActivity(TakeawayOrderDetailActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The consignee name appears only once the order has loaded from the server, so the test
        // waits for the text instead of reading it at once.
        TestSupport.waitUntil(() -> "陈先生".equals(TestSupport.text(detail, R.id.tv_consignee_name)));

        NotificationUtil.cancelTakeawayNotification(app, 1001);
        // Once the id is cancelled, the shadow manager gives null for it.
        assertNull(shown.getNotification(1001));
    }
}
