package com.jalriza.component_base.entity.order;

/**
 * The engineer's own memo on a task order, kept only in the local database (table of
 * LocalMyTaskOrderRemarkDao): one row per task order id (tId).
 */
public class LocalMyTaskOrderRemark {

    private Long id;
    private long tId;
    private String content;

    public LocalMyTaskOrderRemark(Long id, long tId, String content) {
        this.id = id;
        this.tId = tId;
        this.content = content;
    }

    public LocalMyTaskOrderRemark() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTId() {
        return tId;
    }

    public void setTId(long tId) {
        this.tId = tId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
