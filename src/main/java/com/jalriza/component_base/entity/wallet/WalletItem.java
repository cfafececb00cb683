package com.jalriza.component_base.entity.wallet;

/**
 * One wallet ledger entry (GET app/v1/wallet/details): its type, amount, remark and time.
 */
public class WalletItem {

    private String type;
    private double amount;
    private String remark;
    private String creationTime;

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreationTime() {
        return creationTime;
    }
}
