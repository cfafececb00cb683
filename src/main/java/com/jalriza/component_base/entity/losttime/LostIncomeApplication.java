/*
 * Holds only the status string of an application and moves it through a Parcel: writeToParcel
 * writes it, and the Parcel constructor, reached through CREATOR, reads it back. There is no
 * setter, so status is fixed once the object is built.
 */
package com.jalriza.component_base.entity.losttime;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lost-income application on an order; status is "pending" until handled. Written inside
 * MyTaskOrder with Parcel.writeList, which needs it to be Parcelable.
 */
public class LostIncomeApplication implements Parcelable {

    private String status;

    /**
     * Returns the raw status, which may be null, so compare it as "pending".equals(status) rather
     * than calling equals on it.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LostIncomeApplication{" +
                "status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor's single readString stays in
        // step with it.
        dest.writeString(this.status);
    }

    protected LostIncomeApplication(Parcel in) {
        this.status = in.readString();
    }

    public static final Parcelable.Creator<LostIncomeApplication> CREATOR = new Parcelable.Creator<LostIncomeApplication>() {
        @Override
        public LostIncomeApplication createFromParcel(Parcel source) {
            return new LostIncomeApplication(source);
        }

        @Override
        public LostIncomeApplication[] newArray(int size) {
            return new LostIncomeApplication[size];
        }
    };
}
