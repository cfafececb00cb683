/*
 * Fetches wallet info through a WalletInfo2 repository, bound to the view's screen lifecycle. Each
 * callback returns early if the view has been detached. Otherwise, success passes the data on, a
 * server failure goes to showApiError, and a transport failure shows the exception message. No
 * branch calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.contract.WalletInfoContract;

/**
 * Loads wallet info into a WalletInfoContract view; the view's onSuccess receives a
 * WalletInfo.
 */
public class WalletInfoPresenter extends WalletInfoContract.WalletInfoPresenter {
    private com.jalriza.component_me.model.WalletInfo2 repository;

    public WalletInfoPresenter() {
        repository = new com.jalriza.component_me.model.WalletInfo2();
    }


    @Override
    public void loadWalletInfo() {
        // The flag passed to the base check is always true; a true result ends the load before the
        // repository is called.
        if (checkViewAvailable(true)) {
            return;
        }

        repository.loadWalletInfo(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult<WalletInfo> result) {
                if(getView() == null) {
                    return;
                }

                getView().onSuccess(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().showApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.getMessage());
            }
        });
    }
}
