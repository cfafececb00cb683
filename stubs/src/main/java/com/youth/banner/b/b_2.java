// Stand-in for youth Banner 1.4 loader.ImageLoaderInterface under its shortened name b.b_2 (not served), kept only because the first-commit class com.youth.banner.b.a_2 implements it; the app itself uses loader.ImageLoaderInterface.
package com.youth.banner.b;

import android.content.Context;
import android.view.View;

/**
 * Same interface as loader.ImageLoaderInterface: a(...) = displayImage, b(...) = createImageView.
 */
public interface b_2<T extends View> {

    void a(Context context, Object path, T imageView);

    T b(Context context);
}
