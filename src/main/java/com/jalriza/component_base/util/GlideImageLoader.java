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
public class GlideImageLoader implements com.lzy.imagepicker.b.a_2 {

    /**
     * A zero width or height means no target size is known, so the sized request is left out.
     */
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height, int placeHolderRes, int errorRes) {


        //根据 path 进行image加载
        if (width == 0 || height == 0) {
            GlideHelper.with(activity)
                    .b(path)
                    .b(com.bumptech.glide.load.b.j.c)
                    .M()
                    .P()
                    .c(placeHolderRes)
                    .d(errorRes)
                    .a(imageView);
        } else {
            GlideHelper.with(activity)
                    .b(path)
                    .b(width, height)
                    .b(com.bumptech.glide.load.b.j.c)
                    .P()
                    .c(placeHolderRes)
                    .d(errorRes)
                    .a(imageView);
        }


    }


    public static <T extends ImageView> void loadImage(Context context, String url, T target) {
        //根据 url 进行image加载
        GlideHelper.with(context)
                .b(url)
                .b(com.bumptech.glide.load.b.j.c)
                .a(target);


    }

    /**
     * Clears any pending or loaded image on target.
     */
    public static <T extends ImageView> void clearImage(Context context, T target) {
        GlideHelper.with(context).a(target);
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
        // Null or empty URLs are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Only URLs on the configured base URL get the thumbnail suffix. Width 200 and height 100
        // append "?imageView2/1/w/200/h/100/q/75". Other URLs come back as they are.
        if (url.contains(AppConfig.getInstance().getBaseUrl())) {
            url = url.concat("?imageView2/1/w/" + width + "/h/" + height + "/q/75");
        }
        return url;
    }

}
