/*
 * Read-only holder for one quote row: there are no setters or public constructors, so each field
 * keeps whatever value was filled in when the object was built.
 */
package com.jalriza.component_base.entity.order;

/**
 * One of the engineer's quotes (GET app/v1/my/task-order/quote). id is the task order's id; win
 * tells whether this quote was chosen.
 */
public class MyTaskOrderQuote {

    private Integer id;
    private String orderNumber;
    private String title;
    private String status;
    private String bigClass;
    private String smallClass;
    private String appointmentTime;
    private String description;
    /**
     * amount and win are primitives, so an unset value reads as 0.0 and false rather than null,
     * unlike the boxed id, which can be null.
     */
    private double amount;
    private boolean win;

    public Integer getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getBigClass() {
        return bigClass;
    }

    public String getSmallClass() {
        return smallClass;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isWin() {
        return win;
    }
}
