package com.jalriza.component_base.entity.wallet;

/**
 * Body of POST app/v1/wallet/{type}/recharge: amount, channel ("tenPay") and payment type ("app").
 */
public class WalletRecharge {

    private double amount;
    private String paymentChannel;
    private String paymentType;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
