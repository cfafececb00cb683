package com.jalriza.component_base.entity.withdraw;

/**
 * Body of POST app/v1/withdraw-application: amount, wallet category ("balance" or
 * "securityDeposit"), account type ("tenPay"), the wallet password and the reason.
 */
public class CreateWithdrawApplication {

    private double amount;
    private String category;
    private String accountType;
    private String password;
    private String withdrawReason;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWithdrawReason() {
        return withdrawReason;
    }

    public void setWithdrawReason(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }
}
