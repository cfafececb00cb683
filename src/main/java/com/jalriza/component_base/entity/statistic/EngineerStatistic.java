/*
 * Groups four engineer statistics: income as a DecimalEngineerStatistic, and task orders,
 * complaints and after-sales as LongEngineerStatistic. It is a plain holder that, unlike the push
 * classes, does not implement Parcelable.
 */
package com.jalriza.component_base.entity.statistic;

/**
 * 工程师统计
 */

public class EngineerStatistic {

    /**
     * All four references stay null until their setters are called. Callers reading them must
     * handle null.
     */
    private DecimalEngineerStatistic income;//收入
    private LongEngineerStatistic taskOrder;//任务单
    private LongEngineerStatistic complaint;//投诉
    private LongEngineerStatistic afterSale;//售后

    public DecimalEngineerStatistic getIncome() {
        return income;
    }

    public void setIncome(DecimalEngineerStatistic income) {
        this.income = income;
    }

    public LongEngineerStatistic getTaskOrder() {
        return taskOrder;
    }

    public void setTaskOrder(LongEngineerStatistic taskOrder) {
        this.taskOrder = taskOrder;
    }

    public LongEngineerStatistic getComplaint() {
        return complaint;
    }

    public void setComplaint(LongEngineerStatistic complaint) {
        this.complaint = complaint;
    }

    public LongEngineerStatistic getAfterSale() {
        return afterSale;
    }

    public void setAfterSale(LongEngineerStatistic afterSale) {
        this.afterSale = afterSale;
    }

}
