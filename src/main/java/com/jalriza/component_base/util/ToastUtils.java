/*
 * Shows toast messages. From API 28 on, each call makes a new Toast. Below that, one static Toast
 * is created on the first call and reused: its text changes for a new message, and a repeated
 * message is shown again. Both methods share the timestamps and lastMessage that decide whether a
 * repeat is shown.
 */
package com.jalriza.component_base.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created on the first call below API 28 with that call's Context and duration. Later calls
     * only change its text, so a long call can show a toast that was created short.
     */
    protected static Toast toast;
    private static long lastShowTime;
    private static long currentShowTime;
    private static String lastMessage;

    /**
     * Display short duration toast.
     */
    public static void showShortToast(Context context, String message) {
        if (Build.VERSION.SDK_INT >= 28) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The first message is shown but not stored in lastMessage, so the next call with that
        // same text goes through the setText branch.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            // Once the toast exists, an empty or null message shows nothing.
            if (!TextUtils.isEmpty(message)) {
                if (message.equals(lastMessage)) {
                    // A repeat is shown only if at least 1 ms passed since the time stored by the
                    // previous call.
                    if (currentShowTime - lastShowTime > 0) {
                        toast.show();
                    }
                } else {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                }
            }
        }
        lastShowTime = currentShowTime;
    }

    /**
     * Display long duration toast.
     */
    public static void showLongToast(Context context, String message) {
        if (Build.VERSION.SDK_INT >= 28) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(message)) {
                if (message.equals(lastMessage)) {
                    // Like the short version, but the gap must be at least 2 ms.
                    if (currentShowTime - lastShowTime > 1) {
                        toast.show();
                    }
                } else {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                }
            }
        }
        lastShowTime = currentShowTime;
    }
}
