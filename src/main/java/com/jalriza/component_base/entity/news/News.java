package com.jalriza.component_base.entity.news;

/**
 * One news article (GET app/v1/news/{id}); content is HTML.
 */
public class News {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
