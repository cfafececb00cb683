/*
 * Carries a list of attachment strings as one Parcelable object, written with writeStringList and
 * rebuilt with createStringArrayList through CREATOR. Inside TaskOrder the simple name
 * TaskOrderAttachment resolves to TaskOrder's own nested class, so this type is not what
 * TaskOrder's attachments list holds.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单附件
 */
public class TaskOrderAttachment implements Parcelable {
    private List<String> attachments;

    @Override
    public String toString() {
        return "TaskOrderAttachment{" +
                "attachments=" + attachments +
                '}';
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    /**
     * Stores the given list reference itself; later changes to that list show through this object.
     */
    public TaskOrderAttachment(List<String> attachments) {
        this.attachments = attachments;
    }

    public TaskOrderAttachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.attachments);
    }

    protected TaskOrderAttachment(Parcel in) {
        // Returns null when a null list was written, and an empty list for an empty one.
        this.attachments = in.createStringArrayList();
    }

    public static final Parcelable.Creator<TaskOrderAttachment> CREATOR = new Parcelable.Creator<TaskOrderAttachment>() {
        @Override
        public TaskOrderAttachment createFromParcel(Parcel source) {
            return new TaskOrderAttachment(source);
        }

        @Override
        public TaskOrderAttachment[] newArray(int size) {
            return new TaskOrderAttachment[size];
        }
    };
}
