package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WalletDetails;
import com.jalriza.component_me.contract.WalletDetailsContract;

/**
 * Loads one page of wallet details through the model's loadWalletDetails call and reports the
 * outcome to the view.
 */
public class WalletDetailsPresenter extends WalletDetailsContract.WalletDetailsPresenter {
    private WalletDetails model = new WalletDetails();

    @Override
    public void loadWalletDetails(String category, String type, String subType, Integer page, Integer pageSize, boolean showLoading) {
        // Must precede the getView() dereference below.
        if (checkViewAvailable(showLoading)) return;

        // page and pageSize are boxed, so a null reaches the model as is. Every outcome
        // dismisses loading.
        model.loadWalletDetails(category, type, subType, page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showResult(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onResultError(returnValue);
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
