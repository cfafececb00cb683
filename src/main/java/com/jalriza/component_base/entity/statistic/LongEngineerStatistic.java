package com.jalriza.component_base.entity.statistic;

/**
 * A count statistic of the engineer (EngineerStatistic.taskOrder, complaint, afterSale): this
 * month and last month.
 */
public class LongEngineerStatistic {

    private long thisMonth;
    private long lastMonth;

    public long getThisMonth() {
        return thisMonth;
    }

    public long getLastMonth() {
        return lastMonth;
    }
}
