/*
 * Holds a pair of category codes and lets the pair travel between Android components as a
 * Parcelable, written and read back field by field in a fixed order.
 */
package com.jalriza.component_base.entity.attentioncategory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service category as a (bigClass, smallClass) code pair (see status.ServiceType). Written
 * inside ProfessionalCertification and ProfessionalVerificationExemption with writeTypedList.
 */
public class AttentionCategoryItem implements Parcelable {

    private String bigClass;
    private String smallClass;

    public AttentionCategoryItem(String bigClass, String smallClass) {
        this.bigClass = bigClass;
        this.smallClass = smallClass;
    }

    public String getBigClass() {
        return bigClass;
    }

    public String getSmallClass() {
        return smallClass;
    }

    @Override
    public String toString() {
        return "AttentionCategoryItem{" +
                "bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads bigClass first, then smallClass.
        dest.writeString(this.bigClass);
        dest.writeString(this.smallClass);
    }

    /**
     * Must read in the order writeToParcel writes; readString returns null for a field that was
     * written as null.
     */
    protected AttentionCategoryItem(Parcel in) {
        this.bigClass = in.readString();
        this.smallClass = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * parcel; newArray supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<AttentionCategoryItem> CREATOR = new Parcelable.Creator<AttentionCategoryItem>() {
        @Override
        public AttentionCategoryItem createFromParcel(Parcel source) {
            return new AttentionCategoryItem(source);
        }

        @Override
        public AttentionCategoryItem[] newArray(int size) {
            return new AttentionCategoryItem[size];
        }
    };
}
