/*
 * Wraps two WalletPassword2 requests for the wallet password screen: updating the payment password
 * and fetching a verification code for a phone number. Both callbacks are typed for
 * BaseResult<WalletInfo>, but their success handlers take a raw BaseResult. A password success is
 * signalled by onSuccess(null), which drops the reply, while a code success hands the whole
 * BaseResult to onCodeSent. Neither request dismisses loading, and network errors pass
 * getMessage().
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.wallet.WalletPassword;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WalletPassword2;
import com.jalriza.component_me.contract.WalletPasswordContract;

/**
 * Sets the payment password and sends the verification code for it. Both methods pass false to
 * the view check, so neither takes a loading flag from the caller.
 */
public class WalletPasswordPresenter extends WalletPasswordContract.WalletPasswordPresenter {
    private WalletPassword2 model = new WalletPassword2();

    @Override
    public void setPayPassword(WalletPassword paramsEntity) {
        if (checkViewAvailable(false)) return;


        model.updateWalletPassword(paramsEntity, getView().bindLifecycle(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                // The view receives null rather than the reply's WalletInfo, so it learns only
                // that the update succeeded.
                getView().onSuccess(null);
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showApiError(returnValue);

            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
            }
        });

    }

    @Override
    public void sendVerificationCode(String phone) {
        if (checkViewAvailable(false)) return;

        // phone goes to fetchCode unchanged.
        model.fetchCode(phone, getView().bindLifecycle(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                // The whole result is passed, not just its data, so the view can read anything the
                // reply carries beyond the payload.
                getView().onCodeSent(returnValue);
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // Failures of the code request use their own error method rather than showApiError.
                getView().onSendCodeError(returnValue);

            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
            }
        });

    }
}
