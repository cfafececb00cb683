/*
 * Holds the seven string parameters of a prepay request, with getters only and no setters; nothing
 * in the class changes them, so each getter returns exactly the value the object was built with.
 */
package com.jalriza.component_base.entity.pay;

/**
 * WeChat Pay prepay parameters (PayDataOuter.prepay), copied one to one into the SDK's PayReq.
 */
public class PayData {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }
}
