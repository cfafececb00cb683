/*
 * Holds two member requests. uploadAvatar wraps the bitmap in an RxJava stream, maps it to a
 * String with e.b, and converts that String to T with the given transformer. It delivers the
 * result to the caller's observer on the Android main thread. loadPersonalInfo hands the personal
 * info request to the inherited execute with the caller's ResultCallback.
 */
package com.jalriza.component_me.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.lzy.imagepicker.camera.c.e;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AvatarUpload<T> extends BaseModel {

    /**
     * subscribeOn(Schedulers.io()) makes the e.b mapping run on an IO thread, and observeOn moves
     * delivery back to the main thread.
     */
    public void uploadAvatar(Context context, Bitmap bitmap, ObservableTransformer<String, T> lifecycleTransformer, Observer observer) {
        Observable.just(bitmap)
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        // If e.b throws, map catches the exception and passes it to the observer's
                        // onError.
                        return e.b(context, bitmap);
                    }
                })
                .compose(lifecycleTransformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

    }

    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }
}
