/*
 * Requests one page of "user_agreement" entries through the news paging endpoint, passing page and
 * page size straight through to the inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class AgreementApi<T> extends BaseModel {

    public void getUserAgreement(int page, int pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getNewsByPage("user_agreement", page, pageSize), callback, transformer);
    }
}
