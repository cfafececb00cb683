package com.jalriza.component_base.entity.wallet;

/**
 * Body of PUT app/v1/wallet/password: the new wallet password and the SMS code confirming it.
 */
public class WalletPassword {

    private String newPassword;
    private String verificationCode;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
