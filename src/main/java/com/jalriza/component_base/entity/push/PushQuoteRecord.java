/*
 * Carries a quote record id and a win flag as a Parcelable. Fields are written as id then win, and
 * read back in that same order.
 */
package com.jalriza.component_base.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报价记录
 */

public class PushQuoteRecord implements Parcelable {

    private int id;
    private boolean win;//是否中标

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // win is encoded as byte 1 for true and 0 for false. For example, id 12 with win true
        // writes int 12, then byte 1.
        dest.writeByte(this.win ? (byte) 1 : (byte) 0);
    }

    public PushQuoteRecord() {
    }

    protected PushQuoteRecord(Parcel in) {
        // Reads must mirror writeToParcel exactly. Reading the byte before the int would shift
        // every value.
        this.id = in.readInt();
        this.win = in.readByte() != 0;
    }

    public static final Creator<PushQuoteRecord> CREATOR = new Creator<PushQuoteRecord>() {
        @Override
        public PushQuoteRecord createFromParcel(Parcel source) {
            return new PushQuoteRecord(source);
        }

        @Override
        public PushQuoteRecord[] newArray(int size) {
            return new PushQuoteRecord[size];
        }
    };

    @Override
    public String toString() {
        return "PushQuoteRecord{" +
                "id=" + id +
                ", win=" + win +
                '}';
    }
}
