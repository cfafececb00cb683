/*
 * Submits a CreateWithdrawApplication through a WithdrawApplication2 repository and reports a
 * typed PasswordCheckResult back to the view. The base check receives showProgress together with a
 * fixed message string, and a true result ends the call. Every callback first returns if the view
 * has been detached. Otherwise it reports data, a server failure via showApiError, or the
 * exception message, and then calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WithdrawApplication2;
import com.jalriza.component_me.contract.WithdrawContract;

/**
 * Submits a withdraw application; success hands the PasswordCheckResult data to the view.
 */
public class WithdrawPresenter extends WithdrawContract.WithdrawPresenter {
    private WithdrawApplication2 repository;

    public WithdrawPresenter() {
        repository = new WithdrawApplication2();
    }

    @Override
    public void createWithdrawApplication(CreateWithdrawApplication withdrawApplication, boolean showProgress) {
        if(checkViewAvailableWithMessage(showProgress, "请稍等")) {
            return;
        }

        // The application object is sent as given, bound to the view's lifecycle; the presenter adds no
        // checks.
        repository.createWithdrawApplication(withdrawApplication, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<PasswordCheckResult>>() {
            @Override
            public void onSuccess(BaseResult<PasswordCheckResult> result) {
                if(getView() == null) {
                    return;
                }

                getView().onSuccess(result.getData());
                // In each branch dismissLoading comes after the outcome is delivered, so the view
                // receives the result before loading is cleared.
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().showApiError(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                // Transport failures show getMessage rather than the exception's detail field.
                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }
}
