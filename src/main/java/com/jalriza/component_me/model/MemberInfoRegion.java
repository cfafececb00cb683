package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class MemberInfoRegion<T> extends BaseModel {

    public void loadRegionParentKey(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // Uses the key "region". MemberCertification passes "sewage" to the same call for its own
        // lookup.
        Observable<T> observable = (Observable<T>) apiService.getRegionParentKey("region");
        execute(observable, resultCallback, lifecycleTransformer);
    }

    public void updatePersonalInfo(UpdateMemberInfo updateMemberInfo, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // Sends UpdateMemberInfo as a JSON body, the same request PersonalInfoUpdate makes.
        RequestBody requestBody = new JsonBodyBuilder<UpdateMemberInfo>().toRequestBody(updateMemberInfo);
        Observable<T> observable = (Observable<T>) apiService.updatePersonalInfo(requestBody);
        execute(observable, resultCallback, lifecycleTransformer);
    }
}
