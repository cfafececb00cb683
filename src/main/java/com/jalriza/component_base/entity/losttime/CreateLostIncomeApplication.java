/*
 * Wraps one reason string sent as a request body; the constructor sets it once and nothing here
 * reads it back.
 */
package com.jalriza.component_base.entity.losttime;

/**
 * Body of POST app/v1/task-order/{taskOrderId}/lost-income-application.
 */
public class CreateLostIncomeApplication {

    private String reason;

    public CreateLostIncomeApplication(String reason) {
        this.reason = reason;
    }
}
