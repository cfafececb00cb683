/*
 * Produces a device identifier by trying sources in turn until one is non-empty: the telephony
 * IMEI or MEID, the secure ANDROID_ID setting, the hardware serial, and finally a digit string
 * built from Build fields. Up to API 23 the order is telephony, ANDROID_ID, serial; above 23 the
 * serial is tried before ANDROID_ID. Each source yields an empty string on failure, and the
 * Build-based value is never empty, so the result is never empty.
 */
package com.jalriza.component_base.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String deviceId = "";
        // The branches for below 23 and exactly 23 run the same sequence.
        if (Build.VERSION.SDK_INT < 23) {
            deviceId = getImeiOrMeid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerialNumber();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = buildFallbackId();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT == 23) {
            deviceId = getImeiOrMeid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerialNumber();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = buildFallbackId();
                    }
                }
            }
        } else {
            deviceId = getImeiOrMeid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getSerialNumber();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = buildFallbackId();
                    }
                }
            }
        }
        return deviceId;

    }

    private static String getSerialNumber() {
        String serial = "";
        // Below API 26 the static SERIAL field is read. From API 26, getSerial is looked up by
        // reflection and invoked as a static method, and any failure, such as a missing
        // phone-state permission, leaves the empty string. Below API 9 the result is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = (String) get.invoke(c);
            } catch (Throwable e) {
                // 获取失败时返回空串
            }
        }
        return serial;
    }

    private static String getImeiOrMeid(Context context) {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the telephony service is absent, when READ_PHONE_STATE is
        // not granted, or when any call throws.
        if (tm != null) {
            try {
                //检查是否有READ_PHONE_STATE的权限
                if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    //大于26
                    if (Build.VERSION.SDK_INT > 26) {
                        // Above API 26, getImei(0) and then getMeid(0) are reached by reflection
                        // for slot 0, with getDeviceId as the last try; API 26 and below call
                        // getDeviceId directly.
                        Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
                        Method method = clazz.getMethod("getImei", int.class);
                        deviceId = (String) method.invoke(tm, 0);
                        if (TextUtils.isEmpty(deviceId)) {
                            method = clazz.getMethod("getMeid", int.class);
                            deviceId = (String) method.invoke(tm, 0);
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = tm.getDeviceId();
                            }
                        }
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                }
            } catch (Throwable throwable) {
                deviceId = "";
            }

        }
        return deviceId;
    }


    private static String buildFallbackId() {
        StringBuilder builder = new StringBuilder();
        // Emits the fixed two-character prefix followed by 13 digits, each the last digit of one
        // Build field's length; a MODEL of 12 characters contributes 2, and the result is always
        // 15 characters long.
        String buildFallbackDeviceId = "35";
        builder.append(buildFallbackDeviceId);
        builder.append(Build.BOARD.length() % 10);
        builder.append(Build.BRAND.length() % 10);
        builder.append(Build.CPU_ABI.length() % 10);
        builder.append(Build.DEVICE.length() % 10);
        builder.append(Build.DISPLAY.length() % 10);
        builder.append(Build.HOST.length() % 10);
        builder.append(Build.ID.length() % 10);
        builder.append(Build.MANUFACTURER.length() % 10);
        builder.append(Build.MODEL.length() % 10);
        builder.append(Build.PRODUCT.length() % 10);
        builder.append(Build.TAGS.length() % 10);
        builder.append(Build.TYPE.length() % 10);
        builder.append(Build.USER.length() % 10);
        return builder.toString();
    }
}
