/*
 * Changes the member's mobile phone by packing the new number and its code into an
 * UpdateMobilePhone body sent to the service.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.UpdateMobilePhone;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class PhoneUpdate<T> extends BaseModel {

    public void updatePhone(String mobilePhone, String code, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // The constructor takes the number first and the code second, which matches updatePhone's
        // parameter order.
        RequestBody requestBody = new JsonBodyBuilder<UpdateMobilePhone>().toRequestBody(new UpdateMobilePhone(mobilePhone, code));
        execute(apiService.updatePhone(requestBody), resultCallback, lifecycleTransformer);
    }
}
