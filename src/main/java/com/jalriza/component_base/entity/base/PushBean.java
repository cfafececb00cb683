package com.jalriza.component_base.entity.base;

/**
 * The JSON payload of a push notification and of a message's extras:
 * {"id": int, "type": String, "subType": String, "sub": ...}. subType (realNameVerification,
 * professionalVerification, engineerQuote, increaseCost, taskOrder) decides the shape of sub, so
 * the same JSON is read a second time as the PushBean subclass for that subType to get sub.
 */
public class PushBean {

    private int id;
    private String type;
    private String subType;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }
}
