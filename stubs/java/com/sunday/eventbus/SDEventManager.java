package com.sunday.eventbus;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the outside event-bus helper com.sunday.eventbus.SDEventManager: hands register,
 * unregister and post on to the default de.greenrobot.event.EventBus (2.4, onEvent* methods).
 */
public class SDEventManager {

    /**
     * Registers the object's onEvent* methods. An object with none has nothing to receive and is
     * left unregistered (EventBus 2.4 would refuse it).
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (hasEventMethods(subscriber) && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private static boolean hasEventMethods(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }
}
