/*
 * Member requests: updating personal info from an UpdateMemberInfo serialized as a JSON body,
 * loading a red envelope or its choice by id, and reading wallet info, each passed to the
 * inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class MemberApi<T> extends BaseModel {
    public void updatePersonalInfo(UpdateMemberInfo item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.updatePersonalInfo(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void loadRedEnvelope(String redId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.loadRedEnvelope(redId), callback, transformer);
    }

    /**
     * Takes the same red envelope id as loadRedEnvelope and differs only in the endpoint called.
     */
    public void loadRedEnvelopeChoice(String redId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.loadRedEnvelopeChoice(redId), callback, transformer);
    }

    /**
     * WalletApi and WithdrawApi call this same wallet info endpoint.
     */
    public void getWalletInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        execute(apiService.getWalletInfo(), callback, lifecycleTransformer);
    }
}
