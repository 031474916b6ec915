/*
 * Checks that LoopUtils.startLoop polls right away. The test subscribes itself to the event bus
 * and collects the new-order counts of EHasNewOrderPush events. It then expects one push of 3 and
 * a started SoundRingService. tearDown stops the loop and unsubscribes, so polling from one test
 * does not reach the next one's list.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.Application;

import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.service.SoundRingService;
import com.sunday.eventbus.SDEventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoopUtilsTest extends ServerTestBase {
    private final List<Integer> pushes = new ArrayList<>();

    @Before
    public void setUp() {
        SDEventManager.register(this);
    }

    @After
    public void tearDown() {
        LoopUtils.stop();
        SDEventManager.unregister(this);
    }

    /**
     * The handler is found by its onEvent name. It must be public, because SDEventManager.register
     * looks only at public methods and skips a subscriber that has none.
     */
    public void onEvent(EHasNewOrderPush event) {
        pushes.add(event.getNewTakeawayOrderNum());
    }

    @Test
    public void startLoopPollsAtOnceAndRings() {
        TestSupport.login("haowei", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // This clears the services started during login, so getNextStartedService below returns
        // one started after the loop began.
        shadowOf(app).clearStartedServices();
        // The timer's first poll runs at once: three orders wait and the bell rings.
        LoopUtils.startLoop();
        TestSupport.waitUntil(() -> pushes.size() == 1);
        assertEquals(3, (int) pushes.get(0));
        TestSupport.assertIntentFor(SoundRingService.class, shadowOf(app).getNextStartedService());
    }
}
