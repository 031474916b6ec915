/*
 * Checks how UmengPushManager connects to the Umeng push agent. It covers init saving the device
 * token and setting the stored user's alias, the message handler's notifications, and the click
 * handler routing on the "type" extra. message builds a UMessage with custom after-open and the
 * given extra pairs. click passes one message to the click handler and returns the activity it
 * started. setAppRunning sets whether a task based on MainActivity exists, which decides how a
 * new-order click opens the order.
 */
package com.cyvidex.o2o.bus.umeng;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.PreMainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UmengPushManagerTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushAgent agent = PushAgent.getInstance(app);

    /**
     * extra is read as key, value, key, value, so callers pass an even number of strings. The body
     * text is always the title plus 详情.
     */
    private static UMessage message(String title, String... extra) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = title + "详情";
        // Custom after-open sends the click to the app's own handler, which routes on the extras.
        msg.after_open = UMessage.AFTER_OPEN_CUSTOM;
        msg.extra = new HashMap<>();
        for (int i = 0; i < extra.length; i += 2) {
            msg.extra.put(extra[i], extra[i + 1]);
        }
        return msg;
    }

    private Intent click(String... extra) {
        // The title is left empty because routing only reads the extras.
        agent.getNotificationClickHandler().handleMessage(app, message("", extra));
        return shadowOf(app).getNextStartedActivity();
    }

    private void setAppRunning(boolean running) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(running ? Collections.singletonList(task) : Collections.emptyList());
    }

    @Test
    public void initAtNextStartSavesTokenAndAliasOfStoredUser() {
        TestSupport.login("haowei", "123456");
        // The alias and the saved token are removed first, so init has to set up both again.
        agent.deleteAlias("11", "sender_biz");
        SDConfig.getInstance().setString(UmengPushManager.DEVICE_TOKEN, "");

        UmengPushManager.init(app);
        String token = UmengRegistrar.getRegistrationId(app);
        // Init must end with a registration id, and that same value must be saved under
        // DEVICE_TOKEN.
        assertFalse(token.isEmpty());
        assertEquals(token, SDConfig.getInstance().getString(UmengPushManager.DEVICE_TOKEN, null));
        // The alias comes from the user stored by the earlier login, not from anything passed to
        // init.
        assertEquals("11", agent.getAlias("sender_biz"));
    }

    @Test
    public void messagesGetTheCustomNotificationExceptNewOrders() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An ordinary type such as "2" gets the custom layout. Its RemoteViews is inflated so the
        // two texts can be read.
        agent.getMessageHandler().handleMessage(app, message("系统公告", "type", "2"));
        View custom = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, null);
        assertEquals("系统公告", TestSupport.text(custom, R.id.notification_title));
        assertEquals("系统公告详情", TestSupport.text(custom, R.id.notification_text));
        // Cancelling clears the list, so index 0 below is the new-order notification.
        manager.cancelAll();
        agent.getMessageHandler().handleMessage(app, message("新外卖订单", "type", "6"));
        Notification newOrder = shadowOf(manager).getAllNotifications().get(0);
        // A type "6" new order does not use the custom layout. It is a plain notification with the
        // title, the text and the app's icon.
        assertTrue(newOrder.contentView == null || newOrder.contentView.getLayoutId() != R.layout.notification_view);
        assertEquals("新外卖订单", shadowOf(newOrder).getContentTitle());
        assertEquals("新外卖订单详情", shadowOf(newOrder).getContentText());
        assertEquals(app.getApplicationInfo().icon, newOrder.getSmallIcon().getResId());
    }

    @Test
    public void clicksRouteByType() {
        // Type "1" just opens PreMainActivity.
        TestSupport.assertIntentFor(PreMainActivity.class, click("type", "1"));

        // Type "4" passes the address to PreMainActivity, which opens it with ACTION_VIEW and then
        // goes on to MainActivity.
        Intent url = click("type", "4", "url", "http://mall.example/notice/8");
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, url).setup().get();
        Intent view = shadowOf(pre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://mall.example/notice/8", view.getDataString());
        TestSupport.next(pre, MainActivity.class);

        setAppRunning(true);
        // With the app running, type "6" opens the order detail straight away, mapping lid to
        // "locationId" and data_id to "orderId".
        Intent detail = TestSupport.assertIntentFor(TakeawayOrderDetailActivity.class, click("type", "6", "lid", "1", "data_id", "1001"));
        assertEquals("1", detail.getStringExtra("locationId"));
        assertEquals("1001", detail.getStringExtra("orderId"));
    }

    @Test
    public void newOrderClickLaunchesTheAppWithTheOrderWhenNotRunning() {
        setAppRunning(false);
        TestSupport.login("haowei", "123456");
        // With the app not running, the click starts PreMainActivity with the order attached
        // instead of opening the detail.
        Intent launch = TestSupport.assertIntentFor(PreMainActivity.class, click("type", "6", "lid", "1", "data_id", "1002"));
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, launch).setup().get();
        // The order is carried from PreMainActivity to MainActivity, which then opens the detail.
        MainActivity main = TestSupport.next(pre, MainActivity.class);
        TakeawayOrderDetailActivity detail = TestSupport.next(main, TakeawayOrderDetailActivity.class);
        // The detail fills from the server, so the test waits for order 1002's consignee to
        // appear.
        TestSupport.waitUntil(() -> "林女士".equals(TestSupport.text(detail, R.id.tv_consignee_name)));
    }
}
