/*
 * Holds an order appraisal of three integer scores, a comment and a list of attachment strings,
 * and parcels them. writeToParcel writes the scores with writeValue, then the comment, then the
 * list, and the protected constructor reads them back in exactly that order through CREATOR, so
 * any field change must be made on both sides. The getters return stored values with no defaults.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单评价实体
 */
public class TaskOrderAppraisal implements Parcelable {
    /**
     * Boxed so an unrated score stays null instead of 0; no range is checked on any score in this
     * class.
     */
    private Integer serviceAttitude;
    private Integer serviceQuality;
    private Integer technologicalLevel;
    private String comment;
    /**
     * Parcelled with writeStringList, which writes the count and then each string.
     */
    private List<String> attachments;

    public Integer getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(Integer serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public Integer getServiceQuality() {
        return serviceQuality;
    }

    public void setServiceQuality(Integer serviceQuality) {
        this.serviceQuality = serviceQuality;
    }

    public Integer getTechnologicalLevel() {
        return technologicalLevel;
    }

    public void setTechnologicalLevel(Integer technologicalLevel) {
        this.technologicalLevel = technologicalLevel;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.serviceAttitude);
        dest.writeValue(this.serviceQuality);
        dest.writeValue(this.technologicalLevel);
        dest.writeString(this.comment);
        // A null list is written as count -1 and createStringArrayList then returns null, so null
        // and empty lists stay distinct after the round trip.
        dest.writeStringList(this.attachments);
    }

    /**
     * Leaves all fields null.
     */
    public TaskOrderAppraisal() {
    }

    protected TaskOrderAppraisal(Parcel in) {
        this.serviceAttitude = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceQuality = (Integer) in.readValue(Integer.class.getClassLoader());
        this.technologicalLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.comment = in.readString();
        this.attachments = in.createStringArrayList();
    }

    public static final Parcelable.Creator<TaskOrderAppraisal> CREATOR = new Parcelable.Creator<TaskOrderAppraisal>() {
        @Override
        public TaskOrderAppraisal createFromParcel(Parcel source) {
            return new TaskOrderAppraisal(source);
        }

        @Override
        public TaskOrderAppraisal[] newArray(int size) {
            return new TaskOrderAppraisal[size];
        }
    };
}
