package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WithdrawApplicationList;
import com.jalriza.component_me.contract.WithdrawRecordContract;

/**
 * Loads one page of withdrawal applications through the model's loadWithdrawApplications call.
 * Success and failure go to separate view callbacks.
 */
public class WithdrawRecordPresenter extends WithdrawRecordContract.WithdrawRecordPresenter {
    private WithdrawApplicationList model = new WithdrawApplicationList();

    @Override
    public void loadWithdrawApplications(String category, String accountType, String status, Integer page, Integer pageSize, boolean showLoading) {
        // This guard must come first, because getView() is dereferenced on the next call.
        if (checkViewAvailable(showLoading)) return;

        // page and pageSize are boxed Integers, so a null is handed to the model unchanged. Every
        // outcome dismisses loading.
        model.loadWithdrawApplications(category, accountType, status, page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onDataLoaded(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onRequestFailed(returnValue);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

}
