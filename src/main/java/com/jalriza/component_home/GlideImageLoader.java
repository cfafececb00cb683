/*
 * Adapts Glide to the banner library's ImageLoader hook, loading each path into the given
 * ImageView with one shared set of request options.
 */
package com.jalriza.component_home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    private int placeholderResId = R.drawable.banner5;
    private int errorResId = R.drawable.banner5;

    RequestOptions options;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Options are built on the first call and reused afterwards, and the disk cache strategy
        // of NONE keeps loads out of Glide's disk cache.
        if (options == null) {
            options = new RequestOptions().placeholder(placeholderResId)
                    .error(errorResId)
                    .optionalCenterInside()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
