package com.jalriza.component_base.entity.aftersale;

import java.util.List;

/**
 * One page of AfterSalesItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class AfterSalesOuter {

    private int page;
    private int pageCount;
    private List<AfterSalesItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<AfterSalesItem> getRows() {
        return rows;
    }
}
