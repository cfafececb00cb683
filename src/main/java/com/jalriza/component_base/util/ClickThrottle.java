/*
 * Reports clicks that arrive within 800 ms of the last accepted one, keeping its own static
 * timestamp. 1000 / 1.25 evaluates to 800.0, and the first call passes because the timestamp
 * starts at 0.
 */
package com.jalriza.component_base.util;

/**
 * 禁止快速点击，仅允许一次点击
 *
 */
public class ClickThrottle {

    private static long lastClickTime;

    public static boolean isRapidClick() {

        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD > 1000 / 1.25) {   // 大于800毫秒才允许点击
            lastClickTime = currentTime;
            return false;
        }
        return true;

    }
}
