package com.jalriza.component_base.entity.order;

import java.util.List;

/**
 * One page of MyTaskOrderQuote rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class MyTaskOrderQuoteOuter {

    private int page;
    private int pageCount;
    private List<MyTaskOrderQuote> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<MyTaskOrderQuote> getRows() {
        return rows;
    }
}
