/*
 * Sends certification requests for the member. It loads region keys under the fixed string
 * "sewage", updates the technical support price and submits a real-name certification. Both writes
 * build a RequestBody from their entity with JsonBodyBuilder before calling the service. All three
 * hand results to the inherited execute and the caller's ResultCallback.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.entity.membercertification.UpdateTechnicalSupportPrice;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class MemberCertification<T> extends BaseModel {


    public void loadSewageRegionParentKey(
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        // The literal "sewage" is the only argument. MemberInfoRegion makes the same service call
        // with "region" instead.
        execute(apiService.getRegionParentKey("sewage"), resultCallback, lifecycleTransformer);
    }

    public void updateTechnicalSupportPrice(
            UpdateTechnicalSupportPrice updateTechnicalSupportPrice,
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        // A new builder is created on each call, so no builder instance is shared between
        // requests.
        RequestBody requestBody = new JsonBodyBuilder<UpdateTechnicalSupportPrice>().toRequestBody(updateTechnicalSupportPrice);
        execute(apiService.updateTechnicalSupportPrice(requestBody), resultCallback, lifecycleTransformer);
    }

    public void submitRealNameCertification(RealNameCertification realNameCertification, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<RealNameCertification>().toRequestBody(realNameCertification);
        execute(apiService.createRealNameCertification(requestBody), resultCallback, lifecycleTransformer);
    }
}
