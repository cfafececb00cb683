package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class VerificationCode<T> extends BaseModel {

    // Only the phone is sent; the code argument is not part of the request.
    public void loadCodeWithExtra(String phone, String code, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getCode(phone), resultCallback, lifecycleTransformer);
    }

    /**
     * Sends the same request as loadCodeWithExtra. Use this when there is no code to pass.
     */
    public void loadCode(String phone, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getCode(phone), resultCallback, lifecycleTransformer);
    }
}
