package com.jalriza.engineer;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.e.f;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class AppGlideModule extends com.bumptech.glide.c.a_2 {
    @Override
    public void a(@NonNull Context context, @NonNull f_2 builder) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            builder.a(new f().a(memoryInfo.lowMemory ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888).e());
        }
    }
}
