package com.jalriza.engineer.wxapi.auth;

public class AuthPresenter extends AuthContract.Presenter {
    private AuthModel model;

    public AuthPresenter() {
        // Each presenter instance creates its own AuthModel up front.
        model = new AuthModel();
    }
}
