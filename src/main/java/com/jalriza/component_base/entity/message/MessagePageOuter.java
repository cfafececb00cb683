package com.jalriza.component_base.entity.message;

import java.util.List;

/**
 * One page of MessagePage rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class MessagePageOuter {

    private int page;
    private int pageCount;
    private List<MessagePage> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<MessagePage> getRows() {
        return rows;
    }
}
