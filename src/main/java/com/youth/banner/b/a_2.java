package com.youth.banner.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class a_2 implements b_2 {

    @Override
    public View b(Context context) {
        ImageView imageView = a(context);
        return imageView;
    }

    public ImageView a(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill both axes and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
