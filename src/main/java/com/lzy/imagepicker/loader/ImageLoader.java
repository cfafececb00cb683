/*
 * A Serializable contract for drawing an image path into an ImageView at a given size, with
 * placeholder and error drawables.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.Serializable;

public interface    ImageLoader extends Serializable{

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height, @DrawableRes int placeholderResId, int errorResId);

}
