/*
 * Holds a contact name and phone and lets Android pass them between components as a Parcelable:
 * writeToParcel flattens both strings, and CREATOR rebuilds an object through the Parcel
 * constructor. There is no setter, so a changed contact needs a new instance.
 */
package com.jalriza.component_base.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The member's emergency contact. Written inside PersonalInfo and UpdateMemberInfo as a nested
 * Parcelable.
 */
public class EmergencyContact implements Parcelable {

    private String name;
    /**
     * phone has no getter; it leaves the object only through toString and the Parcel.
     */
    private String phone;

    public EmergencyContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EmergencyContact{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads name first, then phone.
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    /**
     * Must read the strings in the order writeToParcel wrote them; reading phone first would swap
     * the two values.
     */
    protected EmergencyContact(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<EmergencyContact> CREATOR = new Parcelable.Creator<EmergencyContact>() {
        @Override
        public EmergencyContact createFromParcel(Parcel source) {
            return new EmergencyContact(source);
        }

        @Override
        public EmergencyContact[] newArray(int size) {
            return new EmergencyContact[size];
        }
    };
}
