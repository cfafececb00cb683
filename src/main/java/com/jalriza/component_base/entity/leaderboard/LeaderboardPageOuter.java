package com.jalriza.component_base.entity.leaderboard;

import java.util.List;

/**
 * One page of the leaderboard ({total, pageCount, page, pageSize, rows}, the paging shape of
 * entity.order.TaskOrderItemOuter).
 */
public class LeaderboardPageOuter {

    private int page;
    private int pageCount;
    private List<LeaderboardPage> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<LeaderboardPage> getRows() {
        return rows;
    }
}
