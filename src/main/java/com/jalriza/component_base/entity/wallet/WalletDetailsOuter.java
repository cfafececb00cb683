package com.jalriza.component_base.entity.wallet;

import java.util.List;

/**
 * One page of WalletItem rows: {total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class WalletDetailsOuter {

    private int page;
    private int pageCount;
    private List<WalletItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<WalletItem> getRows() {
        return rows;
    }
}
