/*
 * Fetches personal info with no parameters, handing the request, callback and transformer to the
 * inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class PersonalInfoApi<T> extends BaseModel {

    public PersonalInfoApi() {
    }

    public void getPersonalInfo(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getPersonalInfo(), callback, transformer);
    }
}
