package com.jalriza.component_base.entity.withdraw;

/**
 * One withdraw application in the list: amount, status (pending, auditFail, audited,
 * transferred) and when it was made.
 */
public class WithdrawApplicationItem {

    private double amount;
    private String status;
    private String creationTime;

    public double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreationTime() {
        return creationTime;
    }
}
