/*
 * Sends the getTop1 API call to BaseModel's execute() with the caller's lifecycle transformer and
 * callback.
 */
package com.jalriza.component_message.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class TopMessageModel<T>  extends BaseModel {
    public void loadTop1(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback){
        execute(apiService.getTop1(), callback, lifecycleTransformer);
    }
}
