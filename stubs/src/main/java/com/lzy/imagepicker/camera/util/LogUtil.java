// Stand-in for cjt2325 CameraView's LogUtil (merged into the ImagePicker fork; not served).
package com.lzy.imagepicker.camera.util;

import android.util.Log;

public class LogUtil {

    private static final String DEFAULT_TAG = "CJT";

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
