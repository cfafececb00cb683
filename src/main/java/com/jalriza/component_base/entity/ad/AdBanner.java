/*
 * Holds one advert as read from the server's JSON (image, link, metadata and text); no constructor
 * or setter sets these fields.
 */
package com.jalriza.component_base.entity.ad;

/**
 * One advert of an ad slot (GET app/v1/adSlot/{code}/advert).
 */
public class AdBanner {

    private String imageUrl;
    private String linkUrl;
    private String metadata;
    private String content;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getContent() {
        return content;
    }
}
