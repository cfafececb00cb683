/*
 * Carries a record id and a pass flag as a Parcelable. The id is written first, then pass as one
 * byte, and the Parcel constructor reads them back in that order. toString shows both fields for
 * logging.
 */
package com.jalriza.component_base.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专业认证通过推送
 */

public class PushProfessionalVerification implements Parcelable {

    private int id;
    private boolean pass;

    @Override
    public String toString() {
        // For id 7 and pass true, this yields PushProfessionalVerification{id=7, pass=true}.
        return "PushProfessionalVerification{" +
                "id=" + id +
                ", pass=" + pass +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // pass becomes byte 1 or 0. The reader treats any nonzero byte as true, so a true value
        // round-trips as true.
        dest.writeByte(this.pass ? (byte) 1 : (byte) 0);
    }

    public PushProfessionalVerification() {
    }

    protected PushProfessionalVerification(Parcel in) {
        this.id = in.readInt();
        this.pass = in.readByte() != 0;
    }

    /**
     * Android looks up this field by name when unparcelling. createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<PushProfessionalVerification> CREATOR = new Parcelable.Creator<PushProfessionalVerification>() {
        @Override
        public PushProfessionalVerification createFromParcel(Parcel source) {
            return new PushProfessionalVerification(source);
        }

        @Override
        public PushProfessionalVerification[] newArray(int size) {
            return new PushProfessionalVerification[size];
        }
    };
}
