package com.jalriza.component_base.entity.login;

/**
 * Body of POST app/v1/register: the phone number and the SMS verification code.
 */
public class RegisterBody {

    private String phone;
    private String password;

    public RegisterBody(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
