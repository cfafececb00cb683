package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settlement of an order's fee; arrived tells whether the money has reached the engineer's
 * wallet. Written inside MyTaskOrder as a nested Parcelable.
 */
public class FeeSettlement implements Parcelable {

    private Boolean arrived;

    public Boolean isArrived() {
        return arrived;
    }

    @Override
    public String toString() {
        return "FeeSettlement{" +
                "arrived=" + arrived +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null flag null.
        dest.writeValue(this.arrived);
    }

    protected FeeSettlement(Parcel in) {
        this.arrived = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeeSettlement> CREATOR = new Parcelable.Creator<FeeSettlement>() {
        @Override
        public FeeSettlement createFromParcel(Parcel source) {
            return new FeeSettlement(source);
        }

        @Override
        public FeeSettlement[] newArray(int size) {
            return new FeeSettlement[size];
        }
    };
}
