package com.jalriza.component_base.entity.news;

import java.util.List;

/**
 * One page of news of a type (GET app/v1/news/{type}): {total, pageCount, page, pageSize, rows},
 * the paging shape of entity.order.TaskOrderItemOuter. page is 1-based.
 */
public class NewsPageOuter {

    private int page;
    private int pageCount;
    private List<NewsItem> rows;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<NewsItem> getRows() {
        return rows;
    }

    /**
     * A news list row; the full text is fetched by id (see News).
     */
    public static class NewsItem {

        private Integer id;
        private String title;
        private String summary;

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }
    }
}
