package com.jalriza.component_me.model;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class AppUpdate<T> extends BaseModel {

    public void checkAppUpdate(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // Sends the installed version code from AppConfig with the fixed platform string "android".
        execute(apiService.checkAppUpdateInfo(AppConfig.getInstance().getVersionCode(), "android"), resultCallback, lifecycleTransformer);
    }
}
