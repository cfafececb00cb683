package com.jalriza.component_base.entity.order;

/**
 * Body of POST app/v1/task-order/{id}/application/cancel. The reason comes back in the order's
 * cancelApplications under the same name.
 */
public class CancelTaskOrder {

    private String orderCancelReason;

    public CancelTaskOrder(String orderCancelReason) {
        this.orderCancelReason = orderCancelReason;
    }
}
