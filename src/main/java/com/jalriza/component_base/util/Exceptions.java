/*
 * Holds exception types for API calls. ApiException wraps the cause together with an int code, and
 * detail stays null unless a caller sets it.
 */
package com.jalriza.component_base.util;

/**
 * 异常
 */
public class Exceptions {
    /**
     * api异常
     */
    public static class ApiException extends Exception {
        public ApiException(Throwable thr,int code) {
            super(thr);
            this.code = code;
        }

        public int code;
        public String detail;
    }
}
