/*
 * Binds a WeChat account to the member and looks up WeChat user info for an auth code. bindWeChat
 * converts a BindWeChat entity into a RequestBody, while fetchWxUserInfo sends the code string as
 * is. Both deliver results through the inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.BindWeChat;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class WeChatBinding<T> extends BaseModel {


    public void bindWeChat(BindWeChat bindWeChat, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // A fresh builder on each call converts bindWeChat into the body, and nothing is kept
        // between calls.
        RequestBody requestBody = new JsonBodyBuilder<BindWeChat>().toRequestBody(bindWeChat);
        execute(apiService.bindWeChat(requestBody), resultCallback, lifecycleTransformer);
    }

    /**
     * The WeChat auth code is forwarded as given, and results arrive the same way as in bindWeChat.
     */
    public void fetchWxUserInfo(String code, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getWxUserInfo(code), resultCallback, lifecycleTransformer);
    }

}
