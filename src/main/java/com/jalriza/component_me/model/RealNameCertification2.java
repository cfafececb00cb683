/*
 * Fetches the member's existing real-name certification. The request takes no arguments, and the
 * inherited execute delivers the result through resultCallback, bound by lifecycleTransformer.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class RealNameCertification2<T> extends BaseModel {


    /**
     * Read-only fetch. Submission goes through MemberCertification.submitRealNameCertification.
     */
    public void loadRealNameCertification(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getRealNameCertification(), resultCallback, lifecycleTransformer);
    }
}
