/*
 * Describes a project case as a text description plus a list of attachment strings; PersonalInfo
 * holds it as its projectCase field and parcels it along with the rest of the profile.
 */
package com.jalriza.component_base.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateProjectCase implements Parcelable {
    public UpdateProjectCase() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    private String description;
    private List<String> attachments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // A null list is written as a marker that createStringArrayList turns back into null;
        // otherwise the reader gets a new ArrayList with the same strings in order.
        dest.writeStringList(this.attachments);
    }

    protected UpdateProjectCase(Parcel in) {
        this.description = in.readString();
        this.attachments = in.createStringArrayList();
    }

    /**
     * Android uses this field to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<UpdateProjectCase> CREATOR = new Creator<UpdateProjectCase>() {
        @Override
        public UpdateProjectCase createFromParcel(Parcel source) {
            return new UpdateProjectCase(source);
        }

        @Override
        public UpdateProjectCase[] newArray(int size) {
            return new UpdateProjectCase[size];
        }
    };
}
