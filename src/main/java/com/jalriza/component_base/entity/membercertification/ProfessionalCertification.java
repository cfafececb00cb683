/*
 * Carries a score, a pass flag, a verification time and two category lists through Android
 * Parcels. The public constructor sets only the score and both lists, so verificationTime stays
 * null and pass stays false until their setters are called. writeToParcel and the Parcel
 * constructor must handle the five fields in one matching order. The attention categories use the
 * typed-list form with their CREATOR. The technical supports use the generic list form, which tags
 * each element and needs a class loader to rebuild it.
 */
package com.jalriza.component_base.entity.membercertification;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;

import java.util.ArrayList;

public class ProfessionalCertification implements Parcelable {
    private int score;
    private ArrayList<AttentionCategoryItem> categories;
    private String verificationTime;
    private boolean pass;
    private ArrayList<TechnicalSupportSewageCategory> technicalSupports;

    public String getVerificationTime() {
        return verificationTime;
    }

    public void setVerificationTime(String verificationTime) {
        this.verificationTime = verificationTime;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public ArrayList<TechnicalSupportSewageCategory> getTechnicalSupports() {
        return technicalSupports;
    }

    public void setTechnicalSupports(ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.technicalSupports = technicalSupports;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<AttentionCategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<AttentionCategoryItem> categories) {
        this.categories = categories;
    }

    public ProfessionalCertification(int score, ArrayList<AttentionCategoryItem> categories, ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.score = score;
        this.categories = categories;
        this.technicalSupports = technicalSupports;
    }

    /**
     * Only score and categories appear here; verificationTime, pass and technicalSupports are left
     * out of the text.
     */
    @Override
    public String toString() {
        return "ProfessionalCertification{" +
                "score=" + score +
                ", categories=" + categories +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes score, categories, verificationTime, pass and technicalSupports, in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        dest.writeTypedList(this.categories);
        dest.writeString(this.verificationTime);
        // The boolean is stored as one byte, 1 for true and 0 for false. The constructor maps any
        // non-zero byte back to true.
        dest.writeByte(this.pass ? (byte) 1 : (byte) 0);
        // writeList writes the size and then each element with a type marker, so each element must
        // be a value the Parcel can write generically. The read side supplies the element class's
        // loader to rebuild them.
        dest.writeList(this.technicalSupports);
    }

    /**
     * Reads the int first, then the typed list, then the remaining fields, matching the write order. A null categories list
     * is written with a length of -1 and reads back as null.
     */
    protected ProfessionalCertification(Parcel in) {
        this.score = in.readInt();
        this.categories = in.createTypedArrayList(AttentionCategoryItem.CREATOR);
        this.verificationTime = in.readString();
        this.pass = in.readByte() != 0;
        // readArrayList returns a new list, or null when a null list was written.
        this.technicalSupports = in.readArrayList(TechnicalSupportSewageCategory.class.getClassLoader());
    }

    public static final Creator<ProfessionalCertification> CREATOR = new Creator<ProfessionalCertification>() {
        @Override
        public ProfessionalCertification createFromParcel(Parcel source) {
            return new ProfessionalCertification(source);
        }

        @Override
        public ProfessionalCertification[] newArray(int size) {
            return new ProfessionalCertification[size];
        }
    };
}
