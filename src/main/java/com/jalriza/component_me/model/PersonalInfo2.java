/*
 * Loads personal info with one parameterless request, forwarding the caller's transformer and
 * ResultCallback to the inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class PersonalInfo2<T> extends BaseModel {

    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }
}
