/*
 * Loads images with Glide for the image picker and for general image views, caching the original
 * source data on disk. displayImage is the picker's callback; the static helpers load or clear an
 * ImageView and build resized thumbnail URLs for images served from the configured base URL.
 */
package com.jalriza.component_base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalriza.component_base.AppConfig;
import com.jalriza.engineer.GlideHelper;

/**
 * 选择图片时加载图片
 */
public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, int placeHolderRes, int errorRes) {


        //根据 path 进行image加载
        if (width == 0 || height == 0) {
            // When either dimension is 0, the image keeps its own size and is fitted inside the
            // view; otherwise it is resized to exactly width by height. In both cases dontAnimate
            // shows it without a transition.
            GlideHelper.with(activity)
                    .load(path)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .centerInside()
                    .dontAnimate()
                    .placeholder(placeHolderRes)
                    .error(errorRes)
                    .into(imageView);
        } else {
            GlideHelper.with(activity)
                    .load(path)
                    .override(width, height)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .placeholder(placeHolderRes)
                    .error(errorRes)
                    .into(imageView);
        }


    }


    public static <T extends ImageView> void loadImage(Context context, String url, T target) {
        //根据 url 进行image加载
        GlideHelper.with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(target);


    }

    public static <T extends ImageView> void clearImage(Context context, T target) {
        GlideHelper.with(context).clear(target);
    }


    /**
     * 获取缩略图
     *
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String getThumbnailUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Only URLs that contain the base URL get the resize query: a width of 200 and a height of
        // 100 append "?imageView2/1/w/200/h/100/q/75". Other URLs, and empty ones, come back
        // unchanged.
        if (url.contains(AppConfig.getInstance().getBaseUrl())) {
            url = url.concat("?imageView2/1/w/" + width + "/h/" + height + "/q/75");
        }
        return url;
    }

}
