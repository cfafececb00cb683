package com.jalriza.component_base.entity.base;

/**
 * A received push notification (table of PushInfoDao): key is the row's own id; id is the push
 * payload's id as text, used to delete the rows of a notification once it is opened;
 * notificationId is the id the notification was shown under.
 */
public class PushInfo {

    private Long key;
    private String id;
    private String content;
    private int notificationId;
    private String type;

    public PushInfo(Long key, String id, String content, int notificationId, String type) {
        this.key = key;
        this.id = id;
        this.content = content;
        this.notificationId = notificationId;
        this.type = type;
    }

    public PushInfo() {
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
