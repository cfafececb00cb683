// Stand-in for cjt2325 CameraView's DeviceUtil (merged into the ImagePicker fork; not served).
package com.lzy.imagepicker.camera.util;

import android.os.Build;

public class DeviceUtil {

    /**
     * Maker, model and Android version of this device, one per line, for the log.
     */
    public static String getDeviceInfo() {
        return "手机厂商：" + Build.MANUFACTURER
                + "\n手机型号：" + Build.MODEL
                + "\n系统版本：" + Build.VERSION.RELEASE
                + "\nSDK版本：" + Build.VERSION.SDK_INT;
    }
}
