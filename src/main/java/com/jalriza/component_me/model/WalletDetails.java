package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class WalletDetails<T> extends BaseModel {

    /**
     * Boxed Integer page and pageSize let callers pass null. The type and date strings go to the
     * service unchanged.
     */
    public void loadWalletDetails(
            String type,
            String startDate,
            String endDate,
            Integer page,
            Integer pageSize,
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        execute(apiService.getWalletDetailsList(type, startDate, endDate, page, pageSize), resultCallback, lifecycleTransformer);
    }
}
