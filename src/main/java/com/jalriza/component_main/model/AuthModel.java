/*
 * Builds the account requests for login, registration and verification codes, and hands each one
 * to the inherited execute together with the caller's ResultCallback and lifecycle transformer.
 * Login and registration wrap their credentials in a body object and serialise it through
 * JsonBodyBuilder, while the code request passes the phone number as is. T only types the
 * transformer.
 */
package com.jalriza.component_main.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.entity.login.LoginBody;
import com.jalriza.component_base.entity.login.RegisterBody;
import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class AuthModel<T> extends BaseModel {

    /**
     * 登录
     */
    public void login(String name, String password, ObservableTransformer<T, T> lifecycleTransformer,
                      ResultCallback callback) {
        execute(apiService.login(new JsonBodyBuilder<>().toRequestBody(new LoginBody(name, password))), callback,
                lifecycleTransformer);
    }

    /**
     * 注册
     */
    public void register(String phone, String password, ObservableTransformer<T, T> lifecycleTransformer,
                         ResultCallback callback) {
        execute(apiService.register(new JsonBodyBuilder<>().toRequestBody(new RegisterBody(phone, password))), callback,
                lifecycleTransformer);
    }

    /**
     * 根据电话获取验证码
     */
    public void getVerificationCode(String phone, ObservableTransformer<T, T> lifecycleTransformer,
                                    ResultCallback callback) {
        execute(apiService.getCode(phone), callback,
                lifecycleTransformer);
    }


}
