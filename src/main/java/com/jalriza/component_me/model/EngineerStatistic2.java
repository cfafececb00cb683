/*
 * Fetches engineer statistics with one parameterless request, whose result reaches the caller's
 * ResultCallback through the inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class EngineerStatistic2<T> extends BaseModel {

    public void loadEngineerStatistic(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getEngineerStatistic(), resultCallback, lifecycleTransformer);
    }
}
