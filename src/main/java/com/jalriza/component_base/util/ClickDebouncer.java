/*
 * Tells whether a click came within 800 ms of the last accepted one, using one static timestamp
 * shared by every caller.
 */
package com.jalriza.component_base.util;

/**
 * 限制快速点击，仅允许一次点击
 *
 */
public class ClickDebouncer {

    private static long lastClickTime;

    public static boolean isRapidClick() {

        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD > 800) {   // 大于800毫秒才允许点击
            lastClickTime = currentTime;
            return false;
        }
        // A rejected click leaves the timestamp unchanged, so the window is not extended.
        return true;

    }
}
