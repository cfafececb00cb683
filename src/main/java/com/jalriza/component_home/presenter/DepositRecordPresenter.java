/*
 * Loads a page of wallet detail records and shows the outcome on a deposit record view. After the
 * view check the request goes out once. Each of the three callback paths shows its result and then
 * calls dismissLoading, so the loading state is cleared on success, on a BaseResult and on an
 * ApiException alike.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.WalletDetailsApi;
import com.jalriza.component_home.contract.DepositRecordContract;

/**
 * loadDepositRecords fetches getWalletDetailsList for category, type and subType, paged by
 * page and pageSize.
 */
public class DepositRecordPresenter extends DepositRecordContract.Presenter {

    private WalletDetailsApi taskRepository = new WalletDetailsApi<>();

    @Override
    public void loadDepositRecords(String category, String type, String subType,
                             Integer page, Integer pageSize, boolean showLoading) {
        // When checkViewAvailable returns true, nothing is requested and dismissLoading is never
        // called.
        if (checkViewAvailable(showLoading)) {
            return;
        }
        taskRepository.getWalletDetailsList(category, type, subType, page, pageSize,
                getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        // dismissLoading is skipped along with everything else when the view is
                        // null, because the early return comes first.
                        if (getView() == null) return;
                        getView().showData(data.getData());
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
                        // Unlike the other presenters here, the error text shown is e.getMessage()
                        // rather than e.detail.
                        getView().showNetworkError(e.getMessage());
                        getView().dismissLoading();
                    }
                });
    }
}
