/*
 * Pairs the current password with the requested new one for a password change, as a Parcelable
 * whose only public constructor takes both values. The two strings are parcelled current first,
 * then new, and read back in that order.
 */
package com.jalriza.component_base.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateMemberPassword implements Parcelable {
    @Override
    public String toString() {
        // The label printed is MemberPassword, not the class name, and both strings appear in the
        // output.
        return "MemberPassword{" +
                "password='" + password + '\'' +
                ", newPassword='" + newPassword + '\'' +
                '}';
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    private String password;
    private String newPassword;

    public UpdateMemberPassword(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.password);
        dest.writeString(this.newPassword);
    }

    /**
     * Reads password, then newPassword, matching writeToParcel; either may come back null because
     * writeString accepts null.
     */
    protected UpdateMemberPassword(Parcel in) {
        this.password = in.readString();
        this.newPassword = in.readString();
    }

    public static final Creator<UpdateMemberPassword> CREATOR = new Creator<UpdateMemberPassword>() {
        @Override
        public UpdateMemberPassword createFromParcel(Parcel source) {
            return new UpdateMemberPassword(source);
        }

        @Override
        public UpdateMemberPassword[] newArray(int size) {
            return new UpdateMemberPassword[size];
        }
    };
}
