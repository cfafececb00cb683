/*
 * Holds a withdrawal request: payment channel, amount and wallet password. It is a plain holder
 * with no parcel support. amount is a primitive double that defaults to 0.0, while the two strings
 * stay null until set.
 */
package com.jalriza.component_base.entity.wallet;

/**
 * 申请提现
 */

public class WalletWithdraw {

    private String paymentChannel;//支付方式
    private double amount;//金额
    private String walletPassword;//钱包密码

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }
}
