/*
 * Reads the member's personal info and a paged credit score list. Each request goes to the
 * inherited execute with the caller's transformer and ResultCallback.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class CreditScore<T> extends BaseModel {

    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }

    /**
     * page and pageSize reach the service unchanged, with no range checks.
     */
    public void loadCreditScores(int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getCreditScoreList(page, pageSize), resultCallback, lifecycleTransformer);
    }
}
