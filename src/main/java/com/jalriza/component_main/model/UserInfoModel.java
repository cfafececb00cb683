/*
 * Issues the profile-related requests (update check, professional certification and personal
 * info), each through the inherited execute with the caller's callback and lifecycle transformer.
 * Only the update check sends values of its own; the other two pass no arguments to apiService.
 */
package com.jalriza.component_main.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class UserInfoModel<T> extends BaseModel {

    /**
     * 更新检测
     */
    public void checkAppUpdate(ObservableTransformer<T, T> lifecycleTransformer,
                               ResultCallback callback) {
        // Sends the installed version code from AppConfig and the platform string "android".
        execute(apiService.checkAppUpdateInfo(AppConfig.getInstance().getVersionCode(),
                "android"), callback, lifecycleTransformer);
    }

    /**
     * 获取职业认证
     */
    public void getCertification(ObservableTransformer<T, T> lifecycleTransformer,
                                 ResultCallback callback) {
        execute(apiService.getProfessionalCertification(), callback, lifecycleTransformer);
    }

    /**
     * 获取基本信息
     */
    public void getPersonalInfo(ObservableTransformer<T, T> lifecycleTransformer,
                                ResultCallback callback) {
        execute(apiService.getPersonalInfo(), callback, lifecycleTransformer);
    }

}
