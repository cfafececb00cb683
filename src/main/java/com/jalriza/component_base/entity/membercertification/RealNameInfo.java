/*
 * Holds a real-name verification record: its type, status and failure reason, plus personal and
 * company fields, carried through Android Parcels. The public no-argument constructor leaves every
 * string null and showCompanyName false, so values arrive through the setters. writeToParcel and
 * the Parcel constructor handle all eleven fields in one fixed order.
 */
package com.jalriza.component_base.entity.membercertification;

import android.os.Parcel;
import android.os.Parcelable;

public class RealNameInfo implements Parcelable {

    private String realNameType;

    private String status;

    private String verificationFailReason;

    private String companyName;
    /**
     * A primitive boolean, unlike the boxed Boolean in RealNameCertification. It reads as false
     * when never set and is never null.
     */
    private boolean showCompanyName;
    private String businessLicenseNumber;
    private String businessLicense;
    private String name;
    private String idNumber;
    private String idCardFront;
    private String idCardBack;


    public String getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(String realNameType) {
        this.realNameType = realNameType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVerificationFailReason() {
        return verificationFailReason;
    }

    public void setVerificationFailReason(String verificationFailReason) {
        this.verificationFailReason = verificationFailReason;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isShowCompanyName() {
        return showCompanyName;
    }

    public void setShowCompanyName(boolean showCompanyName) {
        this.showCompanyName = showCompanyName;
    }

    public String getBusinessLicenseNumber() {
        return businessLicenseNumber;
    }

    public void setBusinessLicenseNumber(String businessLicenseNumber) {
        this.businessLicenseNumber = businessLicenseNumber;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings and one byte, in field declaration order. The values carry no tags, so
     * the Parcel constructor must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realNameType);
        dest.writeString(this.status);
        dest.writeString(this.verificationFailReason);
        dest.writeString(this.companyName);
        // Stored as one byte, 1 or 0. It is read back as true for any non-zero byte.
        dest.writeByte(this.showCompanyName ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessLicenseNumber);
        dest.writeString(this.businessLicense);
        dest.writeString(this.name);
        dest.writeString(this.idNumber);
        dest.writeString(this.idCardFront);
        dest.writeString(this.idCardBack);
    }

    public RealNameInfo() {
    }

    /**
     * Mirrors the write order step by step. Swapping two readString calls would silently put one
     * string into another field.
     */
    protected RealNameInfo(Parcel in) {
        this.realNameType = in.readString();
        this.status = in.readString();
        this.verificationFailReason = in.readString();
        this.companyName = in.readString();
        this.showCompanyName = in.readByte() != 0;
        this.businessLicenseNumber = in.readString();
        this.businessLicense = in.readString();
        this.name = in.readString();
        this.idNumber = in.readString();
        this.idCardFront = in.readString();
        this.idCardBack = in.readString();
    }

    public static final Creator<RealNameInfo> CREATOR = new Creator<RealNameInfo>() {
        @Override
        public RealNameInfo createFromParcel(Parcel source) {
            return new RealNameInfo(source);
        }

        @Override
        public RealNameInfo[] newArray(int size) {
            return new RealNameInfo[size];
        }
    };
}
