// Stand-in for youth Banner 1.4 loader.ImageLoaderInterface (not served): only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Creates the view of one banner page and loads one image path (URL, resource id, file ...) into it.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
