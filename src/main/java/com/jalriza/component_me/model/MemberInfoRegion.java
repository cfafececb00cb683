/*
 * Loads region keys under the fixed string "region". It also sends an updated member profile,
 * converted from UpdateMemberInfo into a RequestBody. Both results reach the caller through the
 * inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class MemberInfoRegion<T> extends BaseModel {

    public void loadRegionParentKey(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getRegionParentKey("region"), resultCallback, lifecycleTransformer);
    }

    public void updatePersonalInfo(UpdateMemberInfo updateMemberInfo, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // MemberProfile.updatePersonalInfo builds the same body for the same service call, so both
        // paths send identical requests.
        RequestBody requestBody = new JsonBodyBuilder<UpdateMemberInfo>().toRequestBody(updateMemberInfo);
        execute(apiService.updatePersonalInfo(requestBody), resultCallback, lifecycleTransformer);
    }
}
