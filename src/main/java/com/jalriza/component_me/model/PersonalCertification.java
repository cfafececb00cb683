/*
 * Reads the member's real-name certification and personal info through two independent
 * parameterless requests. Each goes to the inherited execute with the caller's transformer and
 * callback, and neither call depends on the other.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class PersonalCertification<T> extends BaseModel {

    public void loadRealNameCertification(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getRealNameCertification(), resultCallback, lifecycleTransformer);
    }

    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }
}
