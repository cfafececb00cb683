package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class WithdrawApplicationList<T> extends BaseModel {

    /**
     * Same filter shape as WalletDetails: category, accountType and status strings plus nullable
     * Integer paging, all forwarded unchanged.
     */
    public void loadWithdrawApplications(
            String category,
            String accountType,
            String status,
            Integer page,
            Integer pageSize,
            ObservableTransformer<T, T> lifecycleTransformer,
            ResultCallback resultCallback) {
        execute(apiService.getWithdrawApplicationList(category, accountType, status, page, pageSize), resultCallback, lifecycleTransformer);
    }
}
