/*
 * Carries a member's id, nickname and mobile phone number as a Parcelable that can be passed
 * between Android components.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskOrderMember implements Parcelable {

    private int id;
    private String nick;
    private String mobilePhone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written as a primitive int and the two strings with writeString, which accepts
        // null. The Parcel constructor must read the three fields back in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.nick);
        dest.writeString(this.mobilePhone);
    }

    /**
     * The no-argument constructor leaves id at 0 and both strings null until the setters fill
     * them.
     */
    public TaskOrderMember() {
    }

    protected TaskOrderMember(Parcel in) {
        this.id = in.readInt();
        this.nick = in.readString();
        this.mobilePhone = in.readString();
    }

    public static final Parcelable.Creator<TaskOrderMember> CREATOR = new Parcelable.Creator<TaskOrderMember>() {
        @Override
        public TaskOrderMember createFromParcel(Parcel source) {
            return new TaskOrderMember(source);
        }

        @Override
        public TaskOrderMember[] newArray(int size) {
            return new TaskOrderMember[size];
        }
    };
}
