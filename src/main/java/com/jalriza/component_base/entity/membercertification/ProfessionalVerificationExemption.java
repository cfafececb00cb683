/*
 * Bundles an experience text, a list of attachment strings and two category lists, and moves them
 * through Android Parcels. The constructor does not take attachments, so they stay null until
 * setAttachments is called. writeToParcel and the Parcel constructor must keep one order:
 * attachments, experience, categories, then technical supports.
 */
package com.jalriza.component_base.entity.membercertification;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalVerificationExemption implements Parcelable {
    private List<String> attachments;
    private String experience;
    private ArrayList<AttentionCategoryItem> categories;
    private ArrayList<TechnicalSupportSewageCategory> technicalSupports;


    @Override
    public String toString() {
        return "ProfessionalVerificationExemption{" +
                "attachments=" + attachments +
                ", experience='" + experience + '\'' +
                ", categories=" + categories +
                ", technicalSupports=" + technicalSupports +
                '}';
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public ProfessionalVerificationExemption(String experience, ArrayList<AttentionCategoryItem> categories, ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.experience = experience;
        this.categories = categories;
        this.technicalSupports = technicalSupports;
    }

    public ArrayList<TechnicalSupportSewageCategory> getTechnicalSupports() {
        return technicalSupports;
    }

    public void setTechnicalSupports(ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.technicalSupports = technicalSupports;
    }

    public ArrayList<AttentionCategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<AttentionCategoryItem> categories) {
        this.categories = categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a count followed by each string. createStringArrayList on the
        // read side builds a new ArrayList, or returns null when a null list was written.
        dest.writeStringList(this.attachments);
        dest.writeString(this.experience);
        dest.writeTypedList(this.categories);
        // Generic list form with per-element type tags, paired with readList in the Parcel
        // constructor.
        dest.writeList(this.technicalSupports);
    }

    protected ProfessionalVerificationExemption(Parcel in) {
        this.attachments = in.createStringArrayList();
        this.experience = in.readString();
        this.categories = in.createTypedArrayList(AttentionCategoryItem.CREATOR);
        // readList appends into an existing list, so the list is created empty first. A null list
        // is written with size -1, and readList then adds nothing. The field therefore comes back
        // as an empty list rather than null.
        technicalSupports = new ArrayList<>();
        in.readList(this.technicalSupports, TechnicalSupportSewageCategory.class.getClassLoader());
    }

    public static final Creator<ProfessionalVerificationExemption> CREATOR = new Creator<ProfessionalVerificationExemption>() {
        @Override
        public ProfessionalVerificationExemption createFromParcel(Parcel source) {
            return new ProfessionalVerificationExemption(source);
        }

        @Override
        public ProfessionalVerificationExemption[] newArray(int size) {
            return new ProfessionalVerificationExemption[size];
        }
    };
}
