/*
 * Wraps one list of technical-support categories so that it can travel through an Android Parcel,
 * and the list is the only state written or read.
 */
package com.jalriza.component_base.entity.membercertification;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;

import java.util.ArrayList;

public class UpdateTechnicalSupportPrice implements Parcelable {
    private ArrayList<TechnicalSupportSewageCategory> technicalSupports;

    public ArrayList<TechnicalSupportSewageCategory> getTechnicalSupports() {
        return technicalSupports;
    }

    public void setTechnicalSupports(ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.technicalSupports = technicalSupports;
    }

    public UpdateTechnicalSupportPrice(ArrayList<TechnicalSupportSewageCategory> technicalSupports) {
        this.technicalSupports = technicalSupports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores a count and then each element through its own writeToParcel,
        // without class tags. createTypedArrayList rebuilds the elements through
        // TechnicalSupportSewageCategory.CREATOR, and a null list comes back as null. The other
        // classes here write this element type with writeList instead.
        dest.writeTypedList(this.technicalSupports);
    }

    protected UpdateTechnicalSupportPrice(Parcel in) {
        this.technicalSupports = in.createTypedArrayList(TechnicalSupportSewageCategory.CREATOR);
    }

    public static final Creator<UpdateTechnicalSupportPrice> CREATOR = new Creator<UpdateTechnicalSupportPrice>() {
        @Override
        public UpdateTechnicalSupportPrice createFromParcel(Parcel source) {
            return new UpdateTechnicalSupportPrice(source);
        }

        @Override
        public UpdateTechnicalSupportPrice[] newArray(int size) {
            return new UpdateTechnicalSupportPrice[size];
        }
    };
}
