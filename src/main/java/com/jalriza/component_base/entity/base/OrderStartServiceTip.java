package com.jalriza.component_base.entity.base;

/**
 * Marks that the "contact the orderer before starting service" tip was shown to a user for an
 * order (table of OrderStartServiceTipDao), so it is shown only once per order and user.
 */
public class OrderStartServiceTip {

    private Long id;
    private Integer orderId;
    private Integer userId;

    public OrderStartServiceTip(Long id, Integer orderId, Integer userId) {
        this.id = id;
        this.orderId = orderId;
        this.userId = userId;
    }

    public OrderStartServiceTip() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
