package com.jalriza.bottomsheetlibrary.event.bus;

/**
 * Posts an event on the default event bus.
 */
public class EventBusUtil {

    public static void sendEvent(Object event) {
        BusRegistrar.post(event);
    }
}
