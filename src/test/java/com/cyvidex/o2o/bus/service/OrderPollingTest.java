/*
 * Runs the order polling services against the server by hand, since started services are only
 * recorded, not run. After login, LooperTakeOrderService checks for waiting orders, rings
 * SoundRingService, and with auto print on takes each order and starts BtPrintService for it.
 * OrderCheckLoopService does one round and schedules an alarm to come back. Time is controlled:
 * the computation scheduler is a TestScheduler moved only by advanceTimeBy, and io work runs on
 * trampoline. Each new-order count reaches pushes through the event bus. tearDown stops the poller
 * before resetting the Rx hooks, so no timer outlives the test.
 */
package com.cyvidex.o2o.bus.service;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPollingTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * One entry per EHasNewOrderPush event, holding that event's new takeaway order count.
     */
    private final List<Integer> pushes = new ArrayList<>();
    /**
     * Stands in for the computation scheduler, so polling timers fire only when the test advances
     * it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Registering makes the event bus call onEvent for each new-order push during the test.
        SDEventManager.register(this);
        // Every timer created on the computation scheduler now waits for clock.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io work at once on the subscribing thread, so each server call finishes
        // before the scheduling code goes on.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Every media source reports a 1000 ms length with no preparation delay, so the bell's
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // The poller is stopped first, so its static subscription is disposed before the
        // schedulers it runs on are reset.
        LooperTakeOrderService.stopService();
        RxJavaPlugins.reset();
        SDEventManager.unregister(this);
    }

    /**
     * Called by the event bus by method name and event type; it keeps only the count.
     */
    public void onEvent(EHasNewOrderPush event) {
        pushes.add(event.getNewTakeawayOrderNum());
    }

    /**
     * Pulls recorded service starts until one for the given class turns up. Starts for other
     * services are dropped on the way, and null means none is left.
     */
    private Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    /**
     * Auto print needs three things: Bluetooth enabled, printing turned on with a chosen printer,
     * and auto_print set to "1".
     */
    private static void autoPrintOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.turnPrintingOnWithPrinter();
        SDConfig.getInstance().setString("auto_print", "1");
    }

    /** State and delivery part of the order as the server now holds it. */
    private static String order(String lid, String id) {
        // A one-slot array lets the anonymous callback hand its result back to this method.
        final TakeawayOrderDetailActModel[] got = new TakeawayOrderDetailActModel[1];
        CommonInterface.getTakeawayOrderDetail(lid, id, new AppRequestCallback<TakeawayOrderDetailActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // actModel is the parsed answer the callback holds when onSuccess runs.
                got[0] = actModel;
            }
        });
        // The request answers asynchronously, so this waits for the slot to be filled before
        // reading it.
        TestSupport.waitUntil(() -> got[0] != null);
        return got[0].getDc_order().getOrder_state().getState() + "/" + got[0].getDc_order().getDelivery_part();
    }

    @Test
    public void mainStartsPollerThatChecksThenTicksTakesAndPrints() {
        TestSupport.login("haowei", "123456");
        // The login has already started the poller. The test takes that recorded start and runs
        // the service itself.
        Intent start = nextStarted(LooperTakeOrderService.class);
        ServiceController<LooperTakeOrderService> poller =
                Robolectric.buildService(LooperTakeOrderService.class, start).create().startCommand(0, 1);

        // First start: one check, no timer; three orders wait and the bell rings; auto print is off.
        TestSupport.waitUntil(() -> pushes.size() == 1);
        assertEquals(3, (int) pushes.get(0));
        ServiceController<SoundRingService> bell = Robolectric.buildService(SoundRingService.class,
                nextStarted(SoundRingService.class)).create().startCommand(0, 1);
        // The player is read from the service's private field, and the wait ends once it is
        // playing.
        TestSupport.waitUntil(() -> ((MediaPlayer) ReflectionHelpers.getField(bell.get(), "mediaPlayer")).isPlaying());
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        TestSupport.settle();
        // After 30 seconds there is still one push, which proves the first start set no repeating
        // timer.
        assertEquals(1, pushes.size());
        // The check did not take anything: order 1001 is still "2/0".
        assertEquals("2/0", order("1", "1001"));

        // The wake-up starts it again; this later start polls every 30 s.
        ShadowAlarmManager.ScheduledAlarm wakeUp = alarms.peekNextScheduledAlarm();
        // Firing the alarm sends the poller's start intent again. The test then delivers that
        // start with start id 2.
        alarms.fireAlarm(wakeUp);
        poller.withIntent(nextStarted(LooperTakeOrderService.class)).startCommand(0, 2);
        // Auto print is turned on before the first tick, so the tick both takes and prints.
        autoPrintOn();
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        TestSupport.settle();
        // At 29 seconds nothing has fired; the extra second below reaches the 30 second period.
        assertEquals(1, pushes.size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);

        // Store 1 delivers itself ("0"): each waiting order is taken with 1 and printed.
        List<String> printed = new ArrayList<>();
        // The print starts can be recorded over several loop turns, so they are collected until
        // all three are there.
        TestSupport.waitUntil(() -> {
            for (Intent print = nextStarted(BtPrintService.class); print != null; print = nextStarted(BtPrintService.class)) {
                printed.add(print.getStringExtra("locationId") + "/" + print.getStringExtra("orderId"));
            }
            return printed.size() == 3;
        });
        assertEquals(2, pushes.size());
        // The starts come in no fixed order, so they are sorted before being compared.
        printed.sort(null);
        assertEquals("[1/1001, 1/1002, 1/1006]", printed.toString());
        // Taking order 1001 moved it from "2/0" to "3/1" on the server.
        assertEquals("3/1", order("1", "1001"));

        LooperTakeOrderService.stopService();
        // stopService disposes the poller's static subscription.
        assertTrue(LooperTakeOrderService.sDisposable.isDisposed());
        poller.withIntent(start).startCommand(0, 3);
        // A start that comes after the stop makes the service stop itself instead of polling.
        assertTrue(shadowOf(poller.get()).isStoppedBySelf());
    }

    @Test
    public void orderCheckLoopTakesForCourierStoreAndComesBackIn30s() {
        // This account's first store is store 2, whose orders use a courier.
        TestSupport.login("dianzhang", "654321");
        autoPrintOn();
        // startService only records a start here, so the next line builds and runs it.
        OrderCheckLoopService.startService(app);
        Robolectric.buildService(OrderCheckLoopService.class, nextStarted(OrderCheckLoopService.class)).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The next round is set 30000 ms after now on the elapsed-time clock, and its
        // PendingIntent starts OrderCheckLoopService again.
        assertEquals(SystemClock.elapsedRealtime() + 30000, next.getTriggerAtMs());
        TestSupport.assertIntentFor(OrderCheckLoopService.class, shadowOf(next.operation).getSavedIntent());
        // Store 2 (the first of this account) has a courier ("3"): its order is taken with 4, then printed.
        Intent[] print = new Intent[1];
        // The assignment inside the condition keeps the found intent after the wait ends.
        TestSupport.waitUntil(() -> (print[0] = nextStarted(BtPrintService.class)) != null);
        assertEquals(1, pushes.size());
        assertEquals("2/2001", print[0].getStringExtra("locationId") + "/" + print[0].getStringExtra("orderId"));
        // With a courier, order 2001 is taken with delivery part 4, not 1.
        assertEquals("3/4", order("2", "2001"));

        OrderCheckLoopService.stopService(app);
        // Stopping the service also cancels its alarm, so none is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
