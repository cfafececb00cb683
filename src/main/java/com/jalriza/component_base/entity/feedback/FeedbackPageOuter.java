package com.jalriza.component_base.entity.feedback;

import java.util.List;

/**
 * One page of FeedbackPageItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class FeedbackPageOuter {

    private int page;
    private int pageCount;
    private List<FeedbackPageItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<FeedbackPageItem> getRows() {
        return rows;
    }
}
