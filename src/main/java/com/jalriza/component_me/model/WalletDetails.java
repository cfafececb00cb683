package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class WalletDetails<T> extends BaseModel {

    /**
     * Boxed Integer page and pageSize let callers pass null. The category, type and subType strings
     * go to the service unchanged.
     */
    public void loadWalletDetails(
            String category,
            String type,
            String subType,
            Integer page,
            Integer pageSize,
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        execute(apiService.getWalletDetailsList(category, type, subType, page, pageSize), resultCallback, lifecycleTransformer);
    }
}
