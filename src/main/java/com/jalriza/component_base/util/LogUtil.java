/*
 * Writes to the Android log only when AppConfig reports debug mode; otherwise every method returns
 * at once. Messages become text through String.valueOf, so a null message prints as "null".
 */
package com.jalriza.component_base.util;

import android.util.Log;

import com.jalriza.component_base.AppConfig;

public class LogUtil {
    public static void logInfo(String tag, Object msg) { // 信息太长,分段打印
        if (!AppConfig.getInstance().isDebug()) {
            return;
        }
        // 每段最多打印 2001 减去 tag 长度个字符
        int max_str_length = 2001 - tag.length();
        // With tag "app" each chunk holds 1998 characters, so a 5000-character message is logged
        // as 1998, 1998 and 1004 characters; an empty message still produces one log line.
        String message = String.valueOf(msg);
        while (message.length() > max_str_length) {
            Log.i(tag, message.substring(0, max_str_length));
            message = message.substring(max_str_length);
        }
        //剩余部分
        Log.i(tag, message);
    }

    public static void logInfoDefault(Object msg) {
        if (!AppConfig.getInstance().isDebug()) {
            return;
        }

        String message = String.valueOf(msg);
        // Uses the fixed tag "app" and does not split long messages.
        Log.i("app", message);
    }

    public static void logError(String tag, Object msg) { // 错误信息
        if (!AppConfig.getInstance().isDebug()) {
            return;
        }
        Log.e(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, Object msg) {  // 调试信息
        if (!AppConfig.getInstance().isDebug()) {
            return;
        }
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, Object msg) {  // 警告信息
        if (!AppConfig.getInstance().isDebug()) {
            return;
        }
        Log.w(tag, String.valueOf(msg));
    }


}
