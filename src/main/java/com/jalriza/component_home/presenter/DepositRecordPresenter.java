package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.WalletDetailsApi;
import com.jalriza.component_home.contract.DepositRecordContract;

/**
 * submitCreate fetches getWalletDetailsList for orderNo between startTime and endTime, paged by
 * page and size.
 */
public class DepositRecordPresenter extends DepositRecordContract.Presenter {

    private WalletDetailsApi taskRepository = new WalletDetailsApi<>();

    @Override
    public void submitCreate(String orderNo, String startTime, String endTime,
                             Integer page, Integer size, boolean throwDataErrors) {
        if (checkViewAvailable(throwDataErrors)) {
            return;
        }
        taskRepository.getWalletDetailsList(orderNo, startTime, endTime, page, size,
                getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        if (getView() == null) return;
                        getView().showData(data.getData());
                        // dismissLoading follows every outcome, after the result is shown. If the
                        // view is gone, nothing is dismissed.
                        getView().dismissLoading();
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        getView().showResult(data);
                        getView().dismissLoading();
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        // Shows e.getMessage(), where the other callbacks pass e.detail.
                        getView().showNetworkError(e.getMessage());
                        getView().dismissLoading();
                    }
                });
    }
}
