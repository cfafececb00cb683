package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class WithdrawApplicationList<T> extends BaseModel {

    /**
     * Same filter shape as WalletDetails: type and date strings plus nullable Integer paging, all
     * forwarded unchanged.
     */
    public void loadWithdrawApplications(
            String type,
            String startDate,
            String endDate,
            Integer page,
            Integer pageSize,
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        execute(apiService.getWithdrawApplicationList(type, startDate, endDate, page, pageSize), resultCallback, lifecycleTransformer);
    }
}
