/*
 * Static string checks. They spot WeChat mentions or an 11-digit phone number in free text, take
 * the last path segment from a URL, and cut a file name out of a path without its extension. A
 * last check matches a 16-digit account number. Each method works on its argument alone and shares
 * only the compiled patterns.
 */
package com.jalriza.component_base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String validation and utility methods.
 */
public class StringCheckUtils {

    /**
     * Not anchored, and used with find(), so any run of 11 digits starting with 1 anywhere in the
     * text counts, as in "call 13812345678 now".
     */
    private static Pattern PHONE_PATTERN = Pattern.compile("1[0-9]\\d{9}");
    private static Pattern ACCOUNT_PATTERN = Pattern.compile("^1[5-7]\\d{14}$");

    /**
     * Check if text contains WeChat indicators or phone number.
     */
    public static boolean isWeChatOrPhoneNumber(String text) {
        // A null text throws on contains. The four wx checks cover every letter case of "wx",
        // while "weixin" matches in lower case only.
        if (text.contains("微信")) {
            return true;
        }
        if (text.contains("wx") ||
                text.contains("Wx") ||
                text.contains("WX") ||
                text.contains("wX")) {
            return true;
        }
        if (text.contains("weixin")) {
            return true;
        }
        return PHONE_PATTERN.matcher(text).find();
    }

    /**
     * Get the last segment of a URL path.
     */
    public static String getLastPathSegment(String url) {
        String result = "";
        if (url.contains("?")) {
            // The query string is cut off first, so "a/b/c.png?v=1" gives "c.png". split drops
            // trailing empty strings, so "a/b/" gives "b", and a url made only of slashes leaves
            // an empty array and an index error.
            String[] parts = url.split("[?]");
            if (parts.length > 0) {
                String[] segments = parts[0].split("/");
                result = segments[segments.length - 1];
            }
        } else {
            String[] segments = url.split("/");
            result = segments[segments.length - 1];
        }
        return result;
    }

    /**
     * Extract filename without extension from a file path.
     */
    public static String getFileNameWithoutExtension(@NonNull String filePath) {
        String result = "";
        if (TextUtils.isEmpty(filePath)) {
            return result;
        }
        // The name is the text after the last '/', so "dir/photo.jpg" gives "photo". When the only
        // dot is in a directory, as in "a.b/c", lastIndexOf returns -1, substring throws, and the
        // catch leaves the empty result.
        if (filePath.contains(".")) {
            try {
                String fileNameWithExt = filePath.substring(filePath.lastIndexOf("/") + 1);
                result = fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf("."));
            } catch (Exception e) {
                // Ignore parsing errors
            }
        }
        return result;
    }

    /**
     * Checks for a 16-digit number starting with 15, 16 or 17.
     */
    public static boolean isValidAccountNumber(@NonNull String accountNumber) {
        if (TextUtils.isEmpty(accountNumber)) {
            return false;
        }
        return ACCOUNT_PATTERN.matcher(accountNumber).matches();
    }
}
