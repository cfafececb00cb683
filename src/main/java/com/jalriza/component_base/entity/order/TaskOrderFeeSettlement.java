package com.jalriza.component_base.entity.order;

/**
 * Preview of an order's settlement (GET app/v1/task-order/{id}/fee-settlement/preview): the quoted
 * amount, the added costs and their sum.
 */
public class TaskOrderFeeSettlement {

    private Double orderAmount;
    private Double increaseCostAmount;
    private Double totalAmount;

    public Double getOrderAmount() {
        return orderAmount;
    }

    public Double getIncreaseCostAmount() {
        return increaseCostAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }
}
