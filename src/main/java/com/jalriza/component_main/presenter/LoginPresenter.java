/*
 * Drives registration, login and verification-code requests for the login screen and routes each
 * reply back to the view. Every call first checks the view through checkViewAvailable, then hands
 * the view's bindLifecycle transformer and a three-way ResultCallback to the model. Each callback
 * re-checks getView() for null, because a reply can arrive after the view is gone. Only login
 * closes the loading state on its callbacks.
 */
package com.jalriza.component_main.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.LoginResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_main.contract.LoginContract;
import com.jalriza.component_main.model.AuthModel;

/**
 * Presenter for the LoginContract screen. Every request goes through the AuthModel created
 * in the constructor, which is used as the model.
 */
public class LoginPresenter extends LoginContract.Presenter {

    /**
     * Created once per presenter and shared by all three requests.
     */
    private AuthModel model;

    public LoginPresenter() {
        model = new AuthModel();
    }

    @Override
    public void register(String phone, String code, boolean showLoading) {
        // When checkViewAvailable returns true, the method returns before any request is made and
        // getView() is never dereferenced.
        if (checkViewAvailable(true)) return;
        // register sends model.register with the given phone and code.
        model.register(phone, code, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // A reply can arrive after the view has detached. Without this guard, the next
                // line would throw a NullPointerException.
                if (getView() == null) return;
                getView().onRegistered(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;
                getView().onRegisterResult(baseResult);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;
                // The error text shown here is e.detail, while login and sendVerificationCode show
                // e.getMessage().
                getView().showError(e.detail);

            }
        });
    }

    @Override
    public void login(String phone, String veriCode, boolean showLoading) {
        if (checkViewAvailable(true)) return;
        // Both the phone and veriCode go to the model unchanged, so any validation happens before
        // this method is called.
        model.login(phone, veriCode, getView().bindLifecycle(), new ResultCallback<BaseResult<LoginResult>>() {
            @Override
            public void onSuccess(BaseResult<LoginResult> baseResult) {
                if (getView() == null) return;
                getView().onSuccess(baseResult.getData());
                // In login, every outcome shows its result first and then calls dismissLoading.
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;
                // A non-success reply is passed whole to showApiError rather than unwrapped with
                // getData().
                getView().showApiError(baseResult);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;
                // Transport-level failures show the exception message, not a BaseResult.
                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void sendVerificationCode(String phone, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;
        // sendVerificationCode requests a verification code. Unlike the other two methods, it passes
        // its own showLoading to checkViewAvailable.
        model.getVerificationCode(phone, getView().bindLifecycle(), new ResultCallback<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> baseResult) {
                if (getView() == null) return;
                // The reply data is a String that is passed straight to onCodeSent.
                getView().onCodeSent(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;
                getView().onCodeResult(baseResult);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.getMessage());
            }
        });
    }
}
