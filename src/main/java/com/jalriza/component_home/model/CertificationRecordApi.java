/*
 * Fetches a page of professional certification records by page index and size, and the real-name
 * certification, each through the inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class CertificationRecordApi<T> extends BaseModel {
    public void getProfessionalCertificationRecord(int pageIndex, int pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getProfessionalCertificationRecord(pageIndex, pageSize), callback, transformer);
    }


    /**
     * Calls the same endpoint as CertificationApi.getRealNameCertification.
     */
    public void getRealNameCertification(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getRealNameCertification(), callback, transformer);
    }
}
