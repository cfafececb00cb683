/*
 * Lists every workflow state with a numeric id, a label and a string code, and maps a code back to
 * its id.
 */
package com.jalriza.component_base.status;

public enum WorkflowStatus {

    CREATED(1, "已下单", "created"),

    SELECTED(2, "已选定报价", "selected"),

    PAID(3, "已支付", "paid"),

    GRABBED(4, "已抢单", "grabbed"),

    SERVICE_STARTED(5, "服务已开始", "serviceStarted"),

    SERVICE_ENDED(6, "服务已完成", "serviceEnded"),

    COMPLETED(7, "已完成", "completed"),

    SETTLED(8, "已结算", "settled"),

    CANCELLED(9, "已取消", "cancelled"),

    APPLY_CANCELLED(10, "申请取消", "cancelled");

    private String label;
    private int id;
    private String code;


    WorkflowStatus(int id, String type, String code) {
        this.id = id;
        this.label = type;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Compares codes case-sensitively and returns the first match, so cancelled always gives 9
     * even though APPLY_CANCELLED shares that code; an unknown or null code gives -1.
     */
    public static int idOfCode(String code) {
        for (WorkflowStatus orderType : values()) {
            if (orderType.getCode().equals(code)) {
                return orderType.id;
            }
        }

        return -1;
    }
}
