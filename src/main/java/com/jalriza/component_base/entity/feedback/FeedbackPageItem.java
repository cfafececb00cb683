package com.jalriza.component_base.entity.feedback;

/**
 * One feedback row: who wrote it, the text and the platform's reply.
 */
public class FeedbackPageItem {

    private String name;
    private String portrait;
    private String content;
    private String replyContent;

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
