/*
 * Creates a withdrawal application. The caller's CreateWithdrawApplication becomes a JSON body,
 * and the inherited execute sends it, reporting through resultCallback under lifecycleTransformer.
 * Listing existing applications is handled by WithdrawApplicationList.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class WithdrawApplication2<T> extends BaseModel {


    public void createWithdrawApplication(CreateWithdrawApplication createWithdrawApplication, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // The withdrawal entity is serialized to JSON. Nothing here validates its fields before
        // the call.
        RequestBody requestBody = new JsonBodyBuilder<CreateWithdrawApplication>().toRequestBody(createWithdrawApplication);
        // Each call sends a new create request, so calling it twice with the same entity sends two
        // requests.
        execute(apiService.createWithdrawApplication(requestBody), resultCallback, lifecycleTransformer);
    }
}
