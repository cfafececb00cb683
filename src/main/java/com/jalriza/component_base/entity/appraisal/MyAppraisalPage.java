package com.jalriza.component_base.entity.appraisal;

/**
 * One appraisal row: the order it belongs to and the comment.
 */
public class MyAppraisalPage {

    private String orderNumber;
    private String comment;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getComment() {
        return comment;
    }
}
