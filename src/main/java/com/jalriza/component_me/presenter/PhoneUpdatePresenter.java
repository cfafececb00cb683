/*
 * Requests a code through one repository and submits the phone with that code through another,
 * reporting to a PhoneUpdateContract view. Each request is bound with the view's
 * bindToScreenLifecycle, and every callback returns early once the view has detached. sendCode
 * only reports onCodeSent or an error. updatePhone passes the reply's data to onSuccess, and each
 * of its outcomes then calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.PhoneUpdate;
import com.jalriza.component_me.model.VerificationCode;
import com.jalriza.component_me.contract.PhoneUpdateContract;

/**
 * Changes the account's phone number and sends the verification code for it, through a
 * PhoneUpdateContract view.
 */
public class PhoneUpdatePresenter extends PhoneUpdateContract.PhoneUpdatePresenter{
    /**
     * Carries the phone change request.
     */
    private PhoneUpdate repository;
    /**
     * Carries the code request for sendCode.
     */
    private VerificationCode codeRepository;

    public PhoneUpdatePresenter() {
        repository = new PhoneUpdate();
        codeRepository = new VerificationCode();
    }

    @Override
    public void sendCode(String phone) {
        // sendCode passes false here, while updatePhone passes the caller's flag through.
        if (checkViewAvailable(false)) {
            return;
        }

        codeRepository.loadCode(phone, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (getView() == null) {
                    return;
                }

                // Only the signal reaches the view; the reply's data is not read.
                getView().onCodeSent();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) {
                    return;
                }

                // None of sendCode's callbacks call dismissLoading, unlike those in updatePhone.
                getView().showApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) {
                    return;
                }

                getView().showNetworkError(e.getMessage());
            }
        });
    }

    @Override
    public void updatePhone(String phone, String code, boolean showProgress) {
        // A true result returns before getView() is dereferenced for the lifecycle binding below.
        if(checkViewAvailable(showProgress)) {
            return;
        }

        // Phone, code and token are sent together; the presenter does not validate the phone or
        // the code.
        repository.updatePhone(phone, code, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // Each outcome shows its result before dismissing loading, and a detached view is
                // skipped.
                getView().onSuccess(result.getData());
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

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }
}
