package com.jalriza.component_base.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * One message (GET app/v1/message). type is "activity", "system" or "punish"; creationTime is
 * "yyyy-MM-dd HH:mm:ss"; extras is the push payload as a JSON string
 * ({"id", "type", "subType", "sub"}, see entity.base.PushBean), or empty.
 */
public class MessagePage {

    private String type;
    private String title;
    private String content;
    private String cover;
    private String linkUrl;
    private String creationTime;
    private String extras;

    /**
     * A fresh list holding one placeholder per message type, in the order activity, system,
     * punish. Each has the type's title and no content or time, so a message list always shows
     * one row per type before (or without) any message of that type.
     */
    public static List<MessagePage> generateDefaultList() {
        List<MessagePage> list = new ArrayList<>(3);
        list.add(placeholder("activity", "活动消息"));
        list.add(placeholder("system", "系统消息"));
        list.add(placeholder("punish", "处罚消息"));
        return list;
    }

    private static MessagePage placeholder(String type, String title) {
        MessagePage page = new MessagePage();
        page.type = type;
        page.title = title;
        return page;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getExtras() {
        return extras;
    }
}
