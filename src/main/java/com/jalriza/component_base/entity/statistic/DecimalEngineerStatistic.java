package com.jalriza.component_base.entity.statistic;

/**
 * An amount statistic of the engineer (EngineerStatistic.income): all time, this month, last month.
 */
public class DecimalEngineerStatistic {

    private double total;
    private double thisMonth;
    private double lastMonth;

    public double getTotal() {
        return total;
    }

    public double getThisMonth() {
        return thisMonth;
    }

    public double getLastMonth() {
        return lastMonth;
    }
}
