/*
 * Backs profile editing with three service calls: read personal info, write an UpdateMemberInfo
 * converted to a RequestBody, and read the professional certification. Each call passes the
 * caller's transformer and ResultCallback to the inherited execute, so results and errors arrive
 * through that callback.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class MemberProfile<T> extends BaseModel {

    /**
     * CreditScore, PersonalCertification, PersonalInfo2 and AvatarUpload issue this same
     * getPersonalInfo request.
     */
    public void loadPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getPersonalInfo(), resultCallback, lifecycleTransformer);
    }

    public void updatePersonalInfo(UpdateMemberInfo updateMemberInfo, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<UpdateMemberInfo>().toRequestBody(updateMemberInfo);
        execute(apiService.updatePersonalInfo(requestBody), resultCallback, lifecycleTransformer);
    }

    public void loadProfessionalCertification(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getProfessionalCertification(), resultCallback, lifecycleTransformer);
    }
}
