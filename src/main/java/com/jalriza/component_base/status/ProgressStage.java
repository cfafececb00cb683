/*
 * Describes the stages of an order's progress, each with a numeric id, a label, a status code and
 * an action text, and looks up the code and the action by id.
 */
package com.jalriza.component_base.status;

public enum ProgressStage {

    WAITING_FOR_ORDERS(1,"待抢单","created","下单"),

    ORDER_SUCCESS(2,"抢单成功","pending","待开始"),

    SERVING(3,"服务中","serviceStarted","服务中"),

    SERVICE_ACCEPTANCE(4,"服务验收","serviceEnded","待验收"),

    MONEY_SETTLEMENT(5,"钱款结算","completed","待收款"),

    VIEW_REVIEWS(6,"查看评价","settled","交易成功"),

    OVER(7,"已结束","cancelled","交易关闭");

    private int id;
    private String label;
    private String code;
    private String action;

    ProgressStage(int id, String label, String code, String action) {
        this.id = id;
        this.label = label;
        this.code = code;
        this.action = action;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear search over the constants; 3 gives serviceStarted, while an id no stage has, such as
     * 0 or 8, yields null.
     */
    public static String codeOf(int stageId) {

        for (ProgressStage orderType : values()) {
            if (orderType.getId() == stageId) {
                return orderType.code;
            }
        }

        return null;
    }

    /**
     * Same lookup returning the action text, for example 7 gives 交易关闭.
     */
    public static String actionOf(int stageId) {
        for (ProgressStage orderType : values()) {
            if (orderType.getId() == stageId) {
                return orderType.action;
            }
        }
        return null;
    }
}
