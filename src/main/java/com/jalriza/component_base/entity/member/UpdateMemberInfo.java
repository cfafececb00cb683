/*
 * Carries the profile fields a member can edit: nickname, portrait, about text, address, emergency
 * contact, entry year and invoice category. It is built with the no-arg constructor and filled
 * through setters. Unlike PersonalInfo it has no phone, scores or WeChat data, and its parcel
 * layout is its own.
 */
package com.jalriza.component_base.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.login.EmergencyContact;

public class UpdateMemberInfo implements Parcelable {

    @Override
    public String toString() {
        return "UpdateMemberInfo{" +
                "nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", about='" + about + '\'' +
                ", address=" + address +
                ", emergencyContact=" + emergencyContact +
                ", entryYear=" + entryYear +
                ", invoiceCategory='" + invoiceCategory + '\'' +
                '}';
    }

    public Integer getEntryYear() {
        return entryYear;
    }

    public void setEntryYear(Integer entryYear) {
        this.entryYear = entryYear;
    }

    public String getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(String invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    /**
     * Boxed so an entry year that was never set stays null, and writeValue keeps that null through
     * a Parcel.
     */
    private Integer entryYear;  //入行年份
    private String invoiceCategory;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public EmergencyContact getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(EmergencyContact emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    private String nick;
    private String portrait;
    private Address address;
    private EmergencyContact emergencyContact;
    private String about;

    /**
     * Leaves every field null until the setters fill them.
     */
    public UpdateMemberInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeString(this.portrait);
        dest.writeString(this.about);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.emergencyContact, flags);
        dest.writeValue(this.entryYear);
        dest.writeString(this.invoiceCategory);
    }

    /**
     * Reads in the same order as writeToParcel; changing only one side would move every later
     * value into the wrong field.
     */
    protected UpdateMemberInfo(Parcel in) {
        this.nick = in.readString();
        this.portrait = in.readString();
        this.about = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.emergencyContact = in.readParcelable(EmergencyContact.class.getClassLoader());
        this.entryYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.invoiceCategory = in.readString();
    }

    /**
     * Android reads this field by name to rebuild instances and arrays of them.
     */
    public static final Creator<UpdateMemberInfo> CREATOR = new Creator<UpdateMemberInfo>() {
        @Override
        public UpdateMemberInfo createFromParcel(Parcel source) {
            return new UpdateMemberInfo(source);
        }

        @Override
        public UpdateMemberInfo[] newArray(int size) {
            return new UpdateMemberInfo[size];
        }
    };
}
