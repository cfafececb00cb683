/*
 * Static entry points that hand back Glide's request managers typed as GlideRequests, so callers
 * reach this app's typed request options.
 */
package com.jalriza.engineer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast relies on the annotated Glide module being active, since Glide then creates
        // GlideRequests instances; without it this throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

}
