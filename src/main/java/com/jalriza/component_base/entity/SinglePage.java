/*
 * Holds one single-page record (title, identify, read count, keywords, description, content) and
 * makes it Parcelable. writeToParcel and the Parcel constructor move the six fields in one fixed
 * order, and CREATOR uses that constructor to rebuild pages.
 */
package com.jalriza.component_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单页信息
 */
public class SinglePage implements Parcelable {
    private String title;
    private String identify;
    /**
     * Boxed Integer, so it can be null. That is why it is parcelled with writeValue and readValue
     * instead of writeInt, which would throw when unboxing null.
     */
    private Integer readCount;
    private String keywords;
    private String description;
    private String content;

    @Override
    public String toString() {
        // Prints every field, including the whole content string, so the result can be as long as
        // the page body.
        return "SinglePage{" +
                "title='" + title + '\'' +
                ", identify='" + identify + '\'' +
                ", readCount=" + readCount +
                ", keywords='" + keywords + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public SinglePage(String title, String identify, Integer readCount, String keywords, String description, String content) {
        this.title = title;
        this.identify = identify;
        this.readCount = readCount;
        this.keywords = keywords;
        this.description = description;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in the Parcel constructor field for field. Shifting one
        // read misaligns every later field.
        dest.writeString(this.title);
        dest.writeString(this.identify);
        dest.writeValue(this.readCount);
        dest.writeString(this.keywords);
        dest.writeString(this.description);
        dest.writeString(this.content);
    }

    protected SinglePage(Parcel in) {
        this.title = in.readString();
        this.identify = in.readString();
        // readValue reads the type tag that writeValue wrote and returns either an Integer or
        // null. The class loader resolves the value's class.
        this.readCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.keywords = in.readString();
        this.description = in.readString();
        this.content = in.readString();
    }

    public static final Creator<SinglePage> CREATOR = new Creator<SinglePage>() {
        @Override
        public SinglePage createFromParcel(Parcel source) {
            return new SinglePage(source);
        }

        @Override
        public SinglePage[] newArray(int size) {
            return new SinglePage[size];
        }
    };
}
