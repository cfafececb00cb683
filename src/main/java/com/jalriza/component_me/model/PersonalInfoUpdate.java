/*
 * Sends a member's edited personal info to the server. The caller's UpdateMemberInfo becomes the
 * request body, and the inherited execute runs the call with resultCallback and
 * lifecycleTransformer.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class PersonalInfoUpdate<T> extends BaseModel {

    /**
     * Serializes UpdateMemberInfo to JSON. MemberProfile and MemberInfoRegion send the identical
     * request.
     */
    public void updatePersonalInfo(UpdateMemberInfo updateMemberInfo, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<UpdateMemberInfo>().toRequestBody(updateMemberInfo);
        // Serialization happens before execute, so any exception it throws reaches this method's
        // caller directly, not resultCallback.
        execute(apiService.updatePersonalInfo(requestBody), resultCallback, lifecycleTransformer);
    }
}
