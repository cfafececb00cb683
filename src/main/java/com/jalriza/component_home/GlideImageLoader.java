package com.jalriza.component_home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.e.f;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.b.j;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    private int placeholderResId = R.drawable.banner5;
    private int errorResId = R.drawable.banner5;

    f options;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (options == null) {
            // Built once on the first call and reused for every later image. Placeholder and error
            // both use the same banner drawable.
            options = new f().a(placeholderResId)
                    .b(errorResId)
                    .j()
                    .a(j.b);
        }
        // Every call uses the shared options. The path is an Object and is passed through without
        // conversion.
        e_2.b(context).a(path).a(options).a(imageView);
    }
}
