/*
 * Holds an order contact's name and phone, readable only through getters, and moves them between
 * components as a Parcelable: writeToParcel writes both strings, and CREATOR rebuilds an instance
 * through the protected Parcel constructor.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * On-site contact of an order. Written inside TaskOrder and MyTaskOrder as a nested Parcelable.
 */
public class Contact implements Parcelable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "Contact{" +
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
     * Reads the fields in the exact order writeToParcel wrote them; both are untagged strings, so
     * swapping the two reads would silently put the phone into name and the name into phone.
     */
    protected Contact(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
