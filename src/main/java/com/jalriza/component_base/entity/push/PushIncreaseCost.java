/*
 * Carries a record id and a paid flag as a Parcelable, so it can be passed in Intents or Bundles.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: id
 * first, then paid.
 */
package com.jalriza.component_base.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加价平台监督金
 */

public class PushIncreaseCost implements Parcelable {

    private int id;
    private boolean paid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public PushIncreaseCost() {
    }

    public PushIncreaseCost(int id, boolean paid) {
        this.id = id;
        this.paid = paid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // The flag is stored as a single byte, 1 for true and 0 for false. On read, any nonzero
        // byte counts as true.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
    }

    protected PushIncreaseCost(Parcel in) {
        this.id = in.readInt();
        this.paid = in.readByte() != 0;
    }

    /**
     * Android finds this static field by its required name CREATOR to rebuild instances. newArray
     * lets a typed array of this class be unparcelled.
     */
    public static final Creator<PushIncreaseCost> CREATOR = new Creator<PushIncreaseCost>() {
        @Override
        public PushIncreaseCost createFromParcel(Parcel source) {
            return new PushIncreaseCost(source);
        }

        @Override
        public PushIncreaseCost[] newArray(int size) {
            return new PushIncreaseCost[size];
        }
    };

    @Override
    public String toString() {
        return "PushIncreaseCost{" +
                "id=" + id +
                ", paid=" + paid +
                '}';
    }
}
