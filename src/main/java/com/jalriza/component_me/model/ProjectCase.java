/*
 * Updates a member's project cases and reads personal info, as two separate requests. Each method
 * hands its service call, resultCallback and lifecycleTransformer to the inherited execute.
 * Callers must order the two calls themselves, for example by calling loadPersonalInfo from the
 * update's callback.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateProjectCase;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class ProjectCase<T> extends BaseModel {

    /**
     * The whole UpdateProjectCase object is serialized and sent in one request.
     */
    public void updateProjectCases(UpdateProjectCase updateProjectCase, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // The body is built before execute is called, so a serialization exception reaches this
        // method's caller rather than resultCallback.
        RequestBody requestBody = new JsonBodyBuilder<UpdateProjectCase>().toRequestBody(updateProjectCase);
        execute(apiService.updateProjectCases(requestBody), resultCallback, lifecycleTransformer);
    }

    /**
     * A separate request. It does not run automatically after updateProjectCases.
     */
    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // Shares T with updateProjectCases, so a single instance casts both responses to the same
        // type.
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }
}
