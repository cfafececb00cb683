package com.jalriza.component_qrcode.activity;

import android.graphics.Bitmap;

/**
 * Callbacks through which CaptureFragment hands its decode results to the hosting screen.
 */
public interface ScanCallbacks {

    /**
     * Called on the main thread. After either call the fragment stops decoding until it gets
     * R.id.restart_preview through its handler.
     */
    interface AnalyzeCallback {
        /**
         * A code was found; bitmap is the grey image of the frame it was read from.
         */
        void onScanResult(Bitmap bitmap, String result);

        /**
         * A code was found but carried no text.
         */
        void onScanFailed();
    }
}
