/*
 * Backed by WithdrawApi, this loads wallet info and submits withdraw applications. Both methods
 * stop early when the view check reports true, bind the request to the view's
 * lifecycleTransformer, and skip every callback once the view is gone.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.contract.WithdrawContract;
import com.jalriza.component_home.model.WithdrawApi;

/**
 * 我的钱包
 */

public class WalletPresenter extends WithdrawContract.Presenter {
    private WithdrawApi walletModel;

    public WalletPresenter() {
        walletModel = new WithdrawApi();
    }

    /**
     * Sends wallet data to showWalletInfo, non-success results to showResult, and the error detail
     * to showNetworkError.
     */
    @Override
    public void loadWalletInfo(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        walletModel.getWalletInfo(getView().lifecycleTransformer(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult<WalletInfo> o) {
                if (getView() == null) return;
                getView().showWalletInfo(o.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showResult(result);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }

    @Override
    public void submitWithdraw(CreateWithdrawApplication application, boolean showLoading) {
        // Uses checkViewAvailableWithMessage, which also takes a fixed message string, in place of
        // checkViewAvailable.
        if (checkViewAvailableWithMessage(showLoading, "请稍等")) return;

        // On success the PasswordCheckResult goes to onSuccess. Non-success results go to
        // showApiError, and failures report the exception message. Every branch then dismisses
        // loading.
        walletModel.createWithdraw(application, getView().lifecycleTransformer(), new ResultCallback<BaseResult<PasswordCheckResult>>() {
            @Override
            public void onSuccess(BaseResult<PasswordCheckResult> o) {
                if (getView() == null) return;
                getView().onSuccess(o.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showApiError(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }
}
