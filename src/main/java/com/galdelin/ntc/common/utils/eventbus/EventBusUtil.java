/*
 * Wraps the default EventBus for registering subscribers and posting sticky Event messages.
 */
package com.galdelin.ntc.common.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events over the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // The check lets a screen call register more than once, since EventBus throws on a second
        // registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Sticky events are kept per class, so each post replaces the last stored Event of any code,
     * and later subscribers still receive it.
     */
    public static void sendStickyEvent(Event event) {
        EventBus.getDefault().postSticky(event);
    }
}
