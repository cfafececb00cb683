package com.jalriza.component_qrcode.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display size, read once before the scanner opens, so CaptureFragment can pick the
 * camera preview size that fits the screen best.
 */
public class CameraInitializer {

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    static int getScreenWidth() {
        return screenWidth;
    }

    static int getScreenHeight() {
        return screenHeight;
    }
}
