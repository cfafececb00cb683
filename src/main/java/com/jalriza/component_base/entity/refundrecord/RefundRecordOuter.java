package com.jalriza.component_base.entity.refundrecord;

import java.util.List;

/**
 * One page of RefundRecordItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class RefundRecordOuter {

    private int page;
    private int pageCount;
    private List<RefundRecordItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<RefundRecordItem> getRows() {
        return rows;
    }
}
