package com.jalriza.component_base.entity.refundrecord;

/**
 * One refund record (GET app/v1/refund-record): its refund status (refunding, refundSuccess,
 * refundFail) and the order it concerns.
 */
public class RefundRecordItem {

    private String refundStatus;
    private TaskOrder taskOrder;

    public String getRefundStatus() {
        return refundStatus;
    }

    public TaskOrder getTaskOrder() {
        return taskOrder;
    }

    /**
     * The order inside a refund record. It carries the same JSON fields as a task order, so it is
     * the task order entity under the name the callers use.
     */
    public static class TaskOrder extends com.jalriza.component_base.entity.order.TaskOrder {
    }
}
