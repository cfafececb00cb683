/*
 * Holds a member's full profile as one flat object. Gson can fill it from JSON, Android can pass
 * it between components as a Parcelable, and updateUserInfo can copy it onto a User. Every field
 * is reached only through plain getters and setters, with no checks or defaults beyond Java's
 * nulls. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * so a new field has to be added at the same position in both and also in updateUserInfo if User
 * should receive it.
 */
package com.jalriza.component_base.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.login.EmergencyContact;
import com.jalriza.component_base.entity.login.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonalInfo implements Parcelable {
    @Override
    public String toString() {
        // Prints every field, including the later-added ones; nested objects such as address and
        // projectCase show through their own toString.
        return "PersonalInfo{" +
                "mobilePhone='" + mobilePhone + '\'' +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender='" + gender + '\'' +
                ", type='" + type + '\'' +
                ", realNameType='" + realNameType + '\'' +
                ", grade='" + grade + '\'' +
                ", address=" + address +
                ", emergencyContact=" + emergencyContact +
                ", creditScore=" + creditScore +
                ", about='" + about + '\'' +
                ", weChat=" + weChat +
                ", name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", professionalSkillCertificates=" + professionalSkillCertificates +
                ", entryYear=" + entryYear +
                ", overallScore=" + overallScore +
                ", projectCase=" + projectCase +
                ", invoiceCategory='" + invoiceCategory + '\'' +
                '}';
    }

    public String getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(String invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    private String invoiceCategory;
    private UpdateProjectCase projectCase;
    /**
     * Leaves every field null; callers or Gson deserialization fill the values afterwards.
     */
    public PersonalInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<String> getProfessionalSkillCertificates() {
        return professionalSkillCertificates;
    }

    public void setProfessionalSkillCertificates(List<String> professionalSkillCertificates) {
        this.professionalSkillCertificates = professionalSkillCertificates;
    }

    public Integer getEntryYear() {
        return entryYear;
    }

    public void setEntryYear(Integer entryYear) {
        this.entryYear = entryYear;
    }

    public Double getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(Double overallScore) {
        this.overallScore = overallScore;
    }

    public UpdateProjectCase getProjectCase() {
        return projectCase;
    }

    public void setProjectCase(UpdateProjectCase projectCase) {
        this.projectCase = projectCase;
    }

    private String name;
    private String birthday;
    /**
     * Gson reads and writes this field under the JSON key professionalCertificates instead of the
     * Java field name; the Parcel path is not affected by this annotation.
     */
    @SerializedName("professionalCertificates")
    private List<String> professionalSkillCertificates;
    /**
     * Boxed types let a value missing from JSON stay null instead of becoming 0; writeValue and
     * readValue carry that null through a Parcel.
     */
    private Integer entryYear;
    private Double overallScore;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(String realNameType) {
        this.realNameType = realNameType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public Integer getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(Integer creditScore) {
        this.creditScore = creditScore;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public User.WeChat getWeChat() {
        return weChat;
    }

    public void setWeChat(User.WeChat weChat) {
        this.weChat = weChat;
    }

    private String mobilePhone;
    private String nick;
    private String portrait;
    private String gender;
    private String type;
    private String realNameType;
    private String grade;
    private Address address;
    private EmergencyContact emergencyContact;
    /**
     * Boxed for the same reason as entryYear and overallScore, so null means the score was never
     * supplied.
     */
    private Integer creditScore;
    private String about;
    private User.WeChat weChat;

    /**
     * Sets only the twelve fields listed here; name, birthday, the certificate list, entryYear,
     * overallScore, projectCase and invoiceCategory stay null until their setters are called.
     */
    public PersonalInfo(String mobilePhone, String nick, String portrait, String gender, String type, String realNameType, String grade, Address address, EmergencyContact emergencyContact, Integer creditScore, String about, User.WeChat weChat) {
        this.mobilePhone = mobilePhone;
        this.nick = nick;
        this.portrait = portrait;
        this.gender = gender;
        this.type = type;
        this.realNameType = realNameType;
        this.grade = grade;
        this.address = address;
        this.emergencyContact = emergencyContact;
        this.creditScore = creditScore;
        this.about = about;
        this.weChat = weChat;
    }

    /**
     * Returns null at once for a null user; otherwise calls one User setter per field of this
     * object and returns the same User instance. Nulls are passed through unchanged, so if nick is
     * null here, user.setNick(null) is still called rather than skipped.
     */
    public User updateUserInfo(User user) {
        if (user == null) return null;
        user.setAbout(about);
        user.setAddress(address);
        user.setCreditScore(creditScore);
        user.setEmergencyContact(emergencyContact);
        user.setGender(gender);
        user.setType(type);
        user.setMobilePhone(mobilePhone);
        user.setNick(nick);
        user.setPortrait(portrait);
        user.setRealNameType(realNameType);
        user.setGrade(grade);
        user.setWeChat(weChat);
        user.setName(name);
        user.setBirthday(birthday);
        user.setProfessionalSkillCertificates(professionalSkillCertificates);
        user.setEntryYear(entryYear);
        user.setOverallScore(overallScore);
        user.setProjectCase(projectCase);
        user.setInvoiceCategory(invoiceCategory);
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobilePhone);
        dest.writeString(this.nick);
        dest.writeString(this.portrait);
        dest.writeString(this.gender);
        dest.writeString(this.type);
        dest.writeString(this.realNameType);
        dest.writeString(this.grade);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.emergencyContact, flags);
        dest.writeValue(this.creditScore);
        dest.writeString(this.about);
        dest.writeParcelable(this.weChat, flags);
        dest.writeString(this.name);
        dest.writeString(this.birthday);
        dest.writeStringList(this.professionalSkillCertificates);
        dest.writeValue(this.entryYear);
        dest.writeValue(this.overallScore);
        dest.writeParcelable(this.projectCase, flags);
        dest.writeString(this.invoiceCategory);
    }

    /**
     * Reads each field back in exactly the order writeToParcel wrote it; reordering only one side
     * would shift every later value into the wrong field or make a read fail. Each nested
     * readParcelable gets the class loader of its expected type.
     */
    protected PersonalInfo(Parcel in) {
        this.mobilePhone = in.readString();
        this.nick = in.readString();
        this.portrait = in.readString();
        this.gender = in.readString();
        this.type = in.readString();
        this.realNameType = in.readString();
        this.grade = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.emergencyContact = in.readParcelable(EmergencyContact.class.getClassLoader());
        // The cast matches the Integer or null that writeToParcel stored at this position with
        // writeValue.
        this.creditScore = (Integer) in.readValue(Integer.class.getClassLoader());
        this.about = in.readString();
        this.weChat = in.readParcelable(User.WeChat.class.getClassLoader());
        this.name = in.readString();
        this.birthday = in.readString();
        // Gives null when a null list was written, otherwise a new ArrayList with the same
        // strings.
        this.professionalSkillCertificates = in.createStringArrayList();
        this.entryYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.overallScore = (Double) in.readValue(Double.class.getClassLoader());
        this.projectCase = in.readParcelable(UpdateProjectCase.class.getClassLoader());
        this.invoiceCategory = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances: createFromParcel goes through
     * the Parcel constructor and newArray allocates an empty array of the requested size.
     */
    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            return new PersonalInfo(source);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };
}
