package com.jalriza.component_base.entity.base;

/**
 * One file of an upload group: its path (local before the upload, the remote URL after), its
 * type (a FileType extension or a mime type, "" when unknown) and its position in the group.
 */
public class ConstructionPic {

    private String url;
    private String type;
    private int index;

    public ConstructionPic(String url, String type, int index) {
        this.url = url;
        this.type = type;
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ConstructionPic{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", index=" + index +
                '}';
    }
}
