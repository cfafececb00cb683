package com.jalriza.component_base.entity.withdraw;

import java.util.List;

/**
 * One page of WithdrawApplicationItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class WithdrawApplicationOuter {

    private int page;
    private int pageCount;
    private List<WithdrawApplicationItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<WithdrawApplicationItem> getRows() {
        return rows;
    }
}
