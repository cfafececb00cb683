package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.PhoneUpdate;
import com.jalriza.component_me.model.VerificationCode;
import com.jalriza.component_me.contract.NicknameContract;

/**
 * Binds a phone number to the account through a NicknameContract view.
 */
public class AccountPresenter extends NicknameContract.NicknamePresenter{
    private PhoneUpdate repository;
    private VerificationCode codeRepository;

    public AccountPresenter() {
        repository = new PhoneUpdate();
        codeRepository = new VerificationCode();
    }

    @Override
    public void sendCode(String phone) {
        if (checkViewAvailable(false)) {
            return;
        }

        codeRepository.loadCode(phone, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (getView() == null) {
                    return;
                }

                getView().onCodeSent();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) {
                    return;
                }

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
    public void bindAccount(String phone, String code, boolean showProgress) {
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
