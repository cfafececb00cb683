/*
 * Holds the data for a real-name verification, either for an individual or for an enterprise. Two
 * static factories fill the fields for each kind and set the type string to "individual" or
 * "enterprise". Fields that do not apply to that kind are left null, and both factories pass null
 * for idCard. There is no parsing or Parcel code here: the class is a plain holder with an
 * all-fields constructor and accessors.
 */
package com.jalriza.component_base.entity.membercertification;

import android.support.annotation.NonNull;

public class RealNameCertification {
    /**
     * The factories set this to "individual" or "enterprise"; the public constructor accepts any
     * string.
     */
    private String realNameType;

    private String companyName;
    /**
     * Boxed Boolean, so it stays null for individual records, where the factory passes null.
     */
    private Boolean showCompanyName;
    private String businessLicenseNumber;
    private String businessLicense;
    private String name;
    private String idNumber;
    private String idCardFront;
    private String idCardBack;
    private String idCard;

    public static RealNameCertification generateRealNameIndividualCertification(@NonNull String name,
                                                                                @NonNull String idNumber,
                                                                                @NonNull String idCardFront,
                                                                                @NonNull String idCardBack) {
        return new RealNameCertification("individual", null, null, null, null, name, idNumber, idCardFront, idCardBack, null);
    }

    /**
     * Creates an enterprise record with the person's name, ID number and both ID card images, plus
     * the four company fields; idCard is still null. The argument order differs from the
     * constructor, which takes the company fields first, so this factory reorders them when it
     * calls it.
     */
    public static RealNameCertification generateRealNameEnterpriseCertification(@NonNull String name,
                                                                                @NonNull String idNumber,
                                                                                @NonNull String idCardFront,
                                                                                @NonNull String idCardBack,
                                                                                @NonNull String companyName,
                                                                                @NonNull Boolean showCompanyName,
                                                                                @NonNull String businessLicenseNumber,
                                                                                @NonNull String businessLicense) {
        return new RealNameCertification("enterprise", companyName, showCompanyName, businessLicenseNumber, businessLicense, name, idNumber, idCardFront, idCardBack, null);
    }


    /**
     * Parameters follow the field order: the type, the four company fields, then name, ID number,
     * card front, card back and idCard.
     */
    public RealNameCertification(String realNameType, String companyName, Boolean showCompanyName, String businessLicenseNumber, String businessLicense, String name, String idNumber, String idCardFront, String idCardBack, String idCard) {
        this.realNameType = realNameType;
        this.companyName = companyName;
        this.showCompanyName = showCompanyName;
        this.businessLicenseNumber = businessLicenseNumber;
        this.businessLicense = businessLicense;
        this.name = name;
        this.idNumber = idNumber;
        this.idCardFront = idCardFront;
        this.idCardBack = idCardBack;
        this.idCard = idCard;
    }

    public String getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(String realNameType) {
        this.realNameType = realNameType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the boxed value, which is null for records built by the individual factory. Unboxing
     * that null into a boolean throws NullPointerException.
     */
    public Boolean isShowCompanyName() {
        return showCompanyName;
    }

    public void setShowCompanyName(Boolean showCompanyName) {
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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
