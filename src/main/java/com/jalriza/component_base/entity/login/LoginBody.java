package com.jalriza.component_base.entity.login;

/**
 * Body of POST app/v1/login: the account (the phone number) and the SMS verification code.
 */
public class LoginBody {

    private String name;
    private String password;

    public LoginBody(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
