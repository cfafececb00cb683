package com.jalriza.component_base.entity.creditscore;

import java.util.List;

/**
 * One page of CreditScoreItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class CreditScoreOuter {

    private int page;
    private int pageCount;
    private List<CreditScoreItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<CreditScoreItem> getRows() {
        return rows;
    }
}
