/*
 * Models the member record that Gson fills from the login answer and from the stored JSON login.
 * It has a getter per field and setters for the profile fields that can be edited locally. id,
 * token and joinTime have only getters, so they change only when a whole new object is parsed.
 * Year and score fields use Integer and Double, so a value the JSON leaves out stays null rather
 * than 0. User itself is not Parcelable, but WeChat, like Address and EmergencyContact, is, so
 * each can be written into a Parcel on its own.
 */
package com.jalriza.component_base.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jalriza.component_base.entity.member.UpdateProjectCase;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

import java.util.List;

/**
 * The logged-in member, as sent inside LoginResult and kept (as JSON) in the stored login.
 * type is "ordinary" or "certifiedEngineer"; realNameType "individual" or "enterprise";
 * grade "v1", "v2", ... PersonalInfo.updateUserInfo copies a fresh profile onto it.
 */
public class User {

    /**
     * The field is boxed, so a record without an id keeps null here, and unboxing that null into
     * an int would throw.
     */
    private Integer id;
    private String token;
    private String type;
    private String grade;
    private String realNameType;
    private String realName;
    private String name;
    private String nick;
    private String portrait;
    private String mobilePhone;
    private String gender;
    private String birthday;
    private String about;
    private String joinTime;
    private String invoiceCategory;
    /**
     * entryYear and creditScore are boxed, so a caller that unboxes them has to check for null
     * first.
     */
    private Integer entryYear;
    private Integer creditScore;
    private Double overallScore;
    private boolean emptyPassword;
    /**
     * A nested object stays null when the JSON has no such key, and its getter then returns null,
     * not an empty object.
     */
    private Address address;
    private EmergencyContact emergencyContact;
    private WeChat weChat;
    private ProfessionalCertification professionalCertification;
    /**
     * Same JSON name as PersonalInfo.professionalSkillCertificates.
     */
    @SerializedName("professionalCertificates")
    private List<String> professionalSkillCertificates;
    private UpdateProjectCase projectCase;

    public Integer getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(String realNameType) {
        this.realNameType = realNameType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(String invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    public Integer getEntryYear() {
        return entryYear;
    }

    public void setEntryYear(Integer entryYear) {
        this.entryYear = entryYear;
    }

    public Integer getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(Integer creditScore) {
        this.creditScore = creditScore;
    }

    public void setOverallScore(Double overallScore) {
        this.overallScore = overallScore;
    }

    public void setEmptyPassword(boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }

    /**
     * Returns the held Address itself, not a copy, so calling convertValue on the result fills
     * labels on this User's address too.
     */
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

    public WeChat getWeChat() {
        return weChat;
    }

    public void setWeChat(WeChat weChat) {
        this.weChat = weChat;
    }

    public ProfessionalCertification getProfessionalCertification() {
        return professionalCertification;
    }

    public void setProfessionalCertification(ProfessionalCertification professionalCertification) {
        this.professionalCertification = professionalCertification;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this User's list.
     */
    public List<String> getProfessionalSkillCertificates() {
        return professionalSkillCertificates;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show up
     * here.
     */
    public void setProfessionalSkillCertificates(List<String> professionalSkillCertificates) {
        this.professionalSkillCertificates = professionalSkillCertificates;
    }

    public UpdateProjectCase getProjectCase() {
        return projectCase;
    }

    public void setProjectCase(UpdateProjectCase projectCase) {
        this.projectCase = projectCase;
    }

    /**
     * Prints only the id, the status fields, nick and mobilePhone. The token, the profile text and
     * all nested objects are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", grade='" + grade + '\'' +
                ", realNameType='" + realNameType + '\'' +
                ", nick='" + nick + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                '}';
    }

    /**
     * The WeChat account bound to the member; only its nick name is kept. Written inside
     * PersonalInfo as a nested Parcelable.
     */
    public static class WeChat implements Parcelable {

        private String nick;

        /**
         * Only nick is carried, and there is no setter, so a changed nick needs a new WeChat.
         */
        public WeChat(String nick) {
            this.nick = nick;
        }

        public String getNick() {
            return nick;
        }

        @Override
        public String toString() {
            return "WeChat{" +
                    "nick='" + nick + '\'' +
                    '}';
        }

        /**
         * Returns 0 because the object holds no file descriptors, which is the only case this flag
         * marks.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * nick is written as the sole value, so the Parcel constructor must read exactly one
         * string to stay aligned.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nick);
        }

        /**
         * Reads back the single string that writeToParcel wrote; a null nick comes back as null.
         */
        protected WeChat(Parcel in) {
            this.nick = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR when unparcelling, and
         * newArray lets typed arrays of WeChat be created.
         */
        public static final Parcelable.Creator<WeChat> CREATOR = new Parcelable.Creator<WeChat>() {
            @Override
            public WeChat createFromParcel(Parcel source) {
                return new WeChat(source);
            }

            @Override
            public WeChat[] newArray(int size) {
                return new WeChat[size];
            }
        };
    }
}
