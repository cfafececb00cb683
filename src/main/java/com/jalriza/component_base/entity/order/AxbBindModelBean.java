package com.jalriza.component_base.entity.order;

/**
 * Virtual (AXB) number bound for calling the orderer (GET app/v1/task-order/{id}/phone):
 * the number to dial and how many seconds the binding lasts.
 */
public class AxbBindModelBean {

    private String virtualPhone;
    private Integer expiration;

    public String getVirtualPhone() {
        return virtualPhone;
    }

    public Integer getExpiration() {
        return expiration;
    }
}
