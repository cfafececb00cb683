package com.jalriza.component_base.entity.increase;

/**
 * Body of POST app/v1/task-order/{taskOrderId}/increase-cost: the extra amount and why.
 */
public class CreateIncreaseCost {

    private int amount;
    private String reason;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
