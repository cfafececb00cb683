package com.jalriza.component_home.model;

import android.content.Context;
import android.graphics.Bitmap;

import c.a.s;
import c.a.t;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

/**
 * Certification requests. The create calls send their item as a JSON body, and the get calls take
 * no arguments.
 */
public class CertificationApi<T> extends BaseModel {

    public void createRealNameCertification(RealNameCertification item, s<T, T> transformer, ResultCallback callback) {
        execute(apiService.createRealNameCertification(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void createProfessionalCertification(ProfessionalCertification item, s<T, T> transformer, ResultCallback callback) {
        execute(apiService.createProfessionalCertification(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void getRealNameCertification(s<T, T> transformer, ResultCallback callback) {
        execute(apiService.getRealNameCertification(), callback, transformer);
    }

    public void getProfessionalCertification(s<T, T> transformer, ResultCallback callback) {
        execute(apiService.getProfessionalCertification(), callback, transformer);
    }

    /**
     * Converts the bitmap to a String inside map and delivers the result to observer. The
     * anonymous mapper captures context, so the chain holds it until the conversion finishes.
     */
    public void compressImage(final Context context, Bitmap bitmap, s<String, T> transformer, t observer) {
        c.a.n.just(bitmap)
                .map(new c.a.d.g<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        return com.lzy.imagepicker.camera.c.e.b(context, bitmap);
                    }
                })
                .compose(transformer)
                .subscribeOn(c.a.i.a_2.b())
                .observeOn(c.a.a.b.a_2.a())
                .subscribeWith(observer);
    }
}
