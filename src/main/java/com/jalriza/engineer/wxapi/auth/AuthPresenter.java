package com.jalriza.engineer.wxapi.auth;

public class AuthPresenter extends AuthContract.Presenter {
    private Holder model;

    public AuthPresenter() {
        // Each presenter instance creates its own Holder up front.
        model = new Holder();
    }
}
