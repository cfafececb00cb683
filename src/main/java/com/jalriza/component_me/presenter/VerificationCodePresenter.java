/*
 * Both calls go through a VerificationCode repository bound to the view's screen lifecycle, and
 * each callback returns early when the view has been detached. submitWalletBinding hands the base
 * check true and sendVerificationCode hands it false; neither path calls dismissLoading. On
 * success neither path reads the reply: the binding calls onSuccess with null and the send calls
 * onCodeSent.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.VerificationCode;
import com.jalriza.component_me.contract.VerificationCodeContract;

/**
 * Backed by a VerificationCode repository. One call submits a phone and a code, and the other
 * requests a code for a phone.
 */
public class VerificationCodePresenter extends VerificationCodeContract.VerificationCodePresenter {

    private VerificationCode repository;

    public VerificationCodePresenter() {
        repository = new VerificationCode();
    }

    @Override
    public void submitWalletBinding(String phone, String code) {
        if (checkViewAvailable(true)) {
            return;
        }

        // Although the callback is typed for WalletInfo, its onSuccess takes a raw BaseResult and
        // never reads the data.
        repository.loadCodeWithExtra(phone, code, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // The view always gets null here, so it must not expect wallet data from this
                // call.
                getView().onSuccess(null);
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

    @Override
    public void sendVerificationCode(String phone) {
        if (checkViewAvailable(false)) {
            return;
        }

        repository.loadCode(phone, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // Success only triggers onCodeSent; the reply data is not read.
                getView().onCodeSent();
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // Server-side failures of the send go to onRequestFailed, while those of the
                // binding go to showApiError.
                getView().onRequestFailed(result);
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
