/*
 * Thin wrappers over the default EventBus instance.
 */
package com.norrovel.dating.lib.utils;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventBus(Object subscriber) {
        // The check comes first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // Call this once the subscriber is done, or the bus keeps a reference to it.
        EventBus.getDefault().unregister(subscriber);
    }
}
