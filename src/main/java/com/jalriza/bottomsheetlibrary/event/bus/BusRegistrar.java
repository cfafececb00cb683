/*
 * Thin static wrapper around EventBus's default instance for subscribing and posting.
 */
package com.jalriza.bottomsheetlibrary.event.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the default event bus and posts events to it.
 */
public class BusRegistrar {

    public static void register(Object subscriber) {
        // Checking first makes repeated register or unregister calls harmless, since EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Same as post, but typed for EventMessage.
     */
    public static void sendEvent(EventMessage event) {
        post(event);
    }
}
