package com.jalriza.engineer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.e_2;

public final class GlideHelper {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) e_2.b(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) e_2.a(activity);
    }

}
