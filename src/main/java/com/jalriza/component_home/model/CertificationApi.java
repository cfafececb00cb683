/*
 * Wraps the certification endpoints: two create calls serialize a real-name or professional
 * certification object into a JSON request body, and two get calls fetch the stored ones, each
 * handing the request, callback and transformer to the inherited execute. compressImage instead
 * builds its own Rx chain that turns a Bitmap into a String.
 */
package com.jalriza.component_home.model;

import android.content.Context;
import android.graphics.Bitmap;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class CertificationApi<T> extends BaseModel {

    public void createRealNameCertification(RealNameCertification item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.createRealNameCertification(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void createProfessionalCertification(ProfessionalCertification item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.createProfessionalCertification(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void getRealNameCertification(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getRealNameCertification(), callback, transformer);
    }

    public void getProfessionalCertification(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getProfessionalCertification(), callback, transformer);
    }

    /**
     * The bitmap is wrapped and mapped to a String by the library call inside; subscribeOn puts
     * subscription on the io scheduler, so that mapping runs off the main thread unless the
     * transformer switches threads, and observeOn delivers results to the observer on the Android
     * main thread. subscribeWith starts the work immediately.
     */
    public void compressImage(final Context context, Bitmap bitmap, ObservableTransformer<String, T> transformer, Observer observer) {
        io.reactivex.Observable.just(bitmap)
                .map(new io.reactivex.functions.Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        return com.lzy.imagepicker.camera.c.e.b(context, bitmap);
                    }
                })
                .compose(transformer)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }
}
