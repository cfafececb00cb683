/*
 * Wraps a single verification code for an order's acceptance and passes it through a Parcel as one
 * string. writeToParcel and the Parcel constructor reached via CREATOR each handle just that
 * string, so the round trip keeps the code unchanged, null included.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单验收实体类
 */
public class TaskOrderAcceptance implements Parcelable {
    private String verificationCode;

    @Override
    public String toString() {
        return "TaskOrderAcceptance{" +
                "verificationCode='" + verificationCode + '\'' +
                '}';
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * The public constructor requires the code; this class has no no-arg constructor.
     */
    public TaskOrderAcceptance(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString carries null, so a null code reads back as null.
        dest.writeString(this.verificationCode);
    }

    public static final Parcelable.Creator<TaskOrderAcceptance> CREATOR = new Parcelable.Creator<TaskOrderAcceptance>() {
        @Override
        public TaskOrderAcceptance createFromParcel(Parcel source) {
            return new TaskOrderAcceptance(source);
        }

        @Override
        public TaskOrderAcceptance[] newArray(int size) {
            return new TaskOrderAcceptance[size];
        }
    };

    protected TaskOrderAcceptance(Parcel in) {
        this.verificationCode = in.readString();
    }
}
