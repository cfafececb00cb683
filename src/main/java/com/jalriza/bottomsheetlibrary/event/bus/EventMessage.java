package com.jalriza.bottomsheetlibrary.event.bus;

/**
 * An event posted on the app's event bus: a code saying what happened and the data that goes with it.
 */
public class EventMessage {

    private final int code;
    private final Object data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * The kind of the event, which is its code.
     */
    public int getType() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + code + ", data=" + data + "}";
    }
}
