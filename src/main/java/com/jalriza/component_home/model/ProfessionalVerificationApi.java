/*
 * Submits a professional verification exemption: the item is serialized into a JSON request body
 * for the exempt-application endpoint and passed with the callback and lifecycle transformer to
 * the inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationExemption;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class ProfessionalVerificationApi<T> extends BaseModel {

    public ProfessionalVerificationApi() {
    }

    public void submitExemption(ProfessionalVerificationExemption item, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        execute(apiService.createExemptApplication(new JsonBodyBuilder<>().toRequestBody(item)),callback,lifecycleTransformer);
    }
}
