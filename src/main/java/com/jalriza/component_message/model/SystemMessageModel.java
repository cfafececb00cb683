/*
 * Issues paged message-list requests and a certification request through BaseModel's execute().
 */
package com.jalriza.component_message.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class SystemMessageModel<T> extends BaseModel {

    public void loadSystemOrPunishMessages(int page, int pageSize, boolean loadSystemMsg, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback) {
        // The boolean picks the type string sent to the server: true sends "system" and false
        // sends "punish". For example, (2, 20, false) asks for page 2 with page size 20 of punish
        // messages.
        String type = "system";
        if (!loadSystemMsg) {
            type = "punish";
        }
        execute(apiService.getMessageListByPage(type, page, pageSize), callback, lifecycleTransformer);
    }
    public void loadProfessionalCertification(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback callback){
        execute(apiService.getProfessionalCertification(), callback, lifecycleTransformer);
    }
}
