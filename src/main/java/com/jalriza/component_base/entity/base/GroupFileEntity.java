package com.jalriza.component_base.entity.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of files uploaded together by QiniuFileUploader. isImage picks the upload token (image
 * or attachment); after the upload, list holds the uploaded files with their remote URLs.
 */
public class GroupFileEntity {

    private boolean isImage;
    private int order;
    private List<ConstructionPic> list;

    public GroupFileEntity(boolean isImage) {
        this.isImage = isImage;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<ConstructionPic> getList() {
        return list;
    }

    public void setList(List<ConstructionPic> list) {
        this.list = list;
    }

    /**
     * URL of the first file, or null when the group is empty.
     */
    public String getFirstOneUrl() {
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return null;
        }
        return list.get(0).getUrl();
    }

    /**
     * URLs of all files in list order, one per entry so indices match list; empty when the group
     * is empty.
     */
    public List<String> getStringList() {
        List<String> urls = new ArrayList<>();
        if (list == null) {
            return urls;
        }
        for (ConstructionPic pic : list) {
            urls.add(pic == null ? null : pic.getUrl());
        }
        return urls;
    }
}
