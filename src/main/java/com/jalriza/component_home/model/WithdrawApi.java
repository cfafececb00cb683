/*
 * Creates withdrawal applications and reads wallet info, both through the inherited execute with
 * the caller's callback and lifecycle transformer.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class WithdrawApi<T> extends BaseModel {

    public WithdrawApi() {
    }

    public void createWithdraw(CreateWithdrawApplication item, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        // Overwrites the caller's item before serializing, so every withdrawal created here is
        // sent with category "securityDeposit" whatever the caller set, and the caller's object
        // keeps that value afterwards.
        item.setCategory("securityDeposit");
        execute(apiService.createWithdrawApplication(new JsonBodyBuilder<>().toRequestBody(item)),callback,lifecycleTransformer);
    }
    public void getWalletInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        execute(apiService.getWalletInfo(),callback,lifecycleTransformer);
    }
}
