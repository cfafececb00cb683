/*
 * Asks for one page of "activity" type messages, handing the request, callback and lifecycle
 * transformer to BaseModel's execute().
 */
package com.jalriza.component_message.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class ActivityMessageModel<T> extends BaseModel {
    public void loadActivityMessages(int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        execute(apiService.getMessageListByPage("activity", page, pageSize), callback, lifecycleTransformer);
    }
}
