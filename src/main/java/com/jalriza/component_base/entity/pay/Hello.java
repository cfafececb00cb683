package com.jalriza.component_base.entity.pay;

/**
 * Body of PUT app/v1/wallet/password/verify: the wallet password to check.
 */
public class Hello {

    private String password;

    public Hello(String password) {
        this.password = password;
    }
}
