package com.jalriza.component_base.entity.aftersale;

/**
 * One complaint/after-sale record (GET app/v1/complaint-aftersale): its status
 * (pending, accepted, completed) and the order it concerns.
 */
public class AfterSalesItem {

    private String status;
    private TaskOrder taskOrder;

    public String getStatus() {
        return status;
    }

    public TaskOrder getTaskOrder() {
        return taskOrder;
    }

    /**
     * The order inside an after-sale record. It carries the same JSON fields as a task order, so
     * it is the task order entity under the name the callers use.
     */
    public static class TaskOrder extends com.jalriza.component_base.entity.order.TaskOrder {
    }
}
