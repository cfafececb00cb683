package com.jalriza.component_base.entity.appraisal;

import java.util.List;

/**
 * One page of appraisals ({total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter).
 */
public class MyAppraisalPageOuter {

    private int page;
    private int pageCount;
    private List<MyAppraisalPage> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<MyAppraisalPage> getRows() {
        return rows;
    }
}
