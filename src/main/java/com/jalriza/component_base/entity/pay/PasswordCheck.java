package com.jalriza.component_base.entity.pay;

/**
 * Body of PUT app/v1/wallet/password/verify: the wallet password to check.
 */
public class PasswordCheck {

    private String password;

    public PasswordCheck(String password) {
        this.password = password;
    }
}
