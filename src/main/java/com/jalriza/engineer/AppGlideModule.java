/*
 * Sets Glide's app-wide default request options once, when Glide builds its singleton, choosing
 * the bitmap decode format from the device's memory state at that moment.
 */
package com.jalriza.engineer;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

@com.bumptech.glide.annotation.GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, Glide keeps its own defaults.
        if(am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Low memory picks RGB_565 at 2 bytes per pixel instead of ARGB_8888 at 4, so a
            // 1000x1000 bitmap needs about 2 MB instead of 4 MB; hardware bitmaps are disallowed
            // in both cases.
            builder.setDefaultRequestOptions(new RequestOptions().format(memoryInfo.lowMemory ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig());
        }
    }
}
