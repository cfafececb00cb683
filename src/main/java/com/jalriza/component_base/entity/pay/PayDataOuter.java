/*
 * Plain, non-Parcelable holder that pairs a flow number string with a PayData prepay object, read
 * and written through its getters and setters.
 */
package com.jalriza.component_base.entity.pay;

public class PayDataOuter {

    private String flowNumber;
    private PayData prepay;

    public String getFlowNumber() {
        return flowNumber;
    }

    public void setFlowNumber(String flowNumber) {
        this.flowNumber = flowNumber;
    }

    public PayData getPrepay() {
        return prepay;
    }

    public void setPrepay(PayData prepay) {
        this.prepay = prepay;
    }
}
