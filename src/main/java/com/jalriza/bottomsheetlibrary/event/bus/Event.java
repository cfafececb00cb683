package com.jalriza.bottomsheetlibrary.event.bus;

/**
 * An event posted from outside the screens (WeChat's callbacks); delivered to every
 * {@code onReceiveEvent(EventMessage)} subscriber.
 */
public class Event extends EventMessage {

    public Event(int code, Object data) {
        super(code, data);
    }
}
