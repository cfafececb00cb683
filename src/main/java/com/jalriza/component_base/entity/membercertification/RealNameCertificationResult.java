/*
 * Gson fills this from a JSON response to a real-name verification. Each request field maps to a
 * list of strings, and both lowerCamel and UpperCamel keys are accepted for it. The response also
 * carries a pending count and an estimated time. getMsg returns the first non-empty one of those
 * lists in a fixed field order, or null when none of them has entries.
 */
package com.jalriza.component_base.entity.membercertification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RealNameCertificationResult {

    /**
     * Gson accepts either "realNameType" or "RealNameType" when reading, but writes only the first
     * name. Each list field below follows the same pattern.
     */
    @SerializedName(value = "realNameType", alternate = {"RealNameType"})
    private List<String> realNameType;
    @SerializedName(value = "companyName", alternate = {"CompanyName"})
    private List<String> companyName;
    @SerializedName(value = "businessLicenseNumber", alternate = {"BusinessLicenseNumber"})
    private List<String> businessLicenseNumber;
    @SerializedName(value = "businessLicense", alternate = {"BusinessLicense"})
    private List<String> businessLicense;
    @SerializedName(value = "name", alternate = {"Name"})
    private List<String> name;
    @SerializedName(value = "idNumber", alternate = {"IdNumber"})
    private List<String> idNumber;
    @SerializedName(value = "idCardFront", alternate = {"IdCardFront"})
    private List<String> idCardFront;
    @SerializedName(value = "idCardBack", alternate = {"IdCardBack"})
    private List<String> idCardBack;
    @SerializedName(value = "idCard", alternate = {"IdCard"})
    private List<String> idCard;

    /**
     * pendingCount and estimatedTime have no SerializedName, so they bind only to JSON keys
     * spelled exactly like the fields. The boxed Integer stays null when its key is absent.
     */
    private Integer pendingCount;

    private String estimatedTime;

    /**
     * Checks the nine lists in declaration order, from realNameType to idCard, and returns the
     * first one that is non-null and has at least one entry. Example: realNameType is an empty
     * list, and companyName and idNumber each hold one message; companyName's list is returned and
     * idNumber is never reached. The field's own list is returned, so changing it changes this
     * object.
     */
    public List<String> getMsg() {
        if (realNameType != null && !realNameType.isEmpty())
            return realNameType;
        if (companyName != null && !companyName.isEmpty())
            return companyName;
        if (businessLicenseNumber != null && !businessLicenseNumber.isEmpty())
            return businessLicenseNumber;
        if (businessLicense != null && !businessLicense.isEmpty())
            return businessLicense;
        if (name != null && !name.isEmpty())
            return name;
        if (idNumber != null && !idNumber.isEmpty())
            return idNumber;
        if (idCardFront != null && !idCardFront.isEmpty())
            return idCardFront;
        if (idCardBack != null && !idCardBack.isEmpty())
            return idCardBack;
        if (idCard != null && !idCard.isEmpty())
            return idCard;
        // Reached when all nine lists are null or empty. pendingCount and estimatedTime are never
        // consulted.
        return null;
    }

    public List<String> getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(List<String> realNameType) {
        this.realNameType = realNameType;
    }

    public List<String> getCompanyName() {
        return companyName;
    }

    public void setCompanyName(List<String> companyName) {
        this.companyName = companyName;
    }

    public List<String> getBusinessLicenseNumber() {
        return businessLicenseNumber;
    }

    public void setBusinessLicenseNumber(List<String> businessLicenseNumber) {
        this.businessLicenseNumber = businessLicenseNumber;
    }

    public List<String> getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(List<String> businessLicense) {
        this.businessLicense = businessLicense;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<String> getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(List<String> idNumber) {
        this.idNumber = idNumber;
    }

    public List<String> getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(List<String> idCardFront) {
        this.idCardFront = idCardFront;
    }

    public List<String> getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(List<String> idCardBack) {
        this.idCardBack = idCardBack;
    }

    public List<String> getIdCard() {
        return idCard;
    }

    public void setIdCard(List<String> idCard) {
        this.idCard = idCard;
    }

    public Integer getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(Integer pendingCount) {
        this.pendingCount = pendingCount;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }
}
