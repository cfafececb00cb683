/*
 * Describes a sewage category for technical support: its name, its value, an amount of money and a
 * summary. It is a Parcelable whose fields travel in the order sewageCategory,
 * sewageCategoryValue, amount, summary.
 */
package com.jalriza.component_base.entity.technicalsupport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 技术支持的污水类别
 */

public class TechnicalSupportSewageCategory implements Parcelable {

    /**
     * The strings may be null, since writeString and readString carry null through.
     */
    private String sewageCategory;//污水类别
    private String sewageCategoryValue;//污水类别值
    /**
     * amount is a primitive double, so it defaults to 0.0 when unset.
     */
    private double amount;//钱的数量
    private String summary;

    /**
     * Parameter order here differs from the field and parcel order: summary comes before amount.
     * Callers must pass the summary string third and the double last.
     */
    public TechnicalSupportSewageCategory(String sewageCategory, String sewageCategoryValue, String summary, double amount) {
        this.sewageCategory = sewageCategory;
        this.sewageCategoryValue = sewageCategoryValue;
        this.summary = summary;
        this.amount = amount;
    }

    /**
     * Leaves all three strings null and amount at 0.0.
     */
    public TechnicalSupportSewageCategory() {

    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSewageCategory() {
        return sewageCategory;
    }

    public void setSewageCategory(String sewageCategory) {
        this.sewageCategory = sewageCategory;
    }

    public String getSewageCategoryValue() {
        return sewageCategoryValue;
    }

    public void setSewageCategoryValue(String sewageCategoryValue) {
        this.sewageCategoryValue = sewageCategoryValue;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is sewageCategory, sewageCategoryValue, amount, summary. The Parcel constructor reads
        // back in exactly this order.
        dest.writeString(this.sewageCategory);
        dest.writeString(this.sewageCategoryValue);
        dest.writeDouble(this.amount);
        dest.writeString(this.summary);
    }

    protected TechnicalSupportSewageCategory(Parcel in) {
        // Mirrors writeToParcel, with amount read between the two category strings and the
        // summary. Reading summary before amount would misalign the double with string data.
        this.sewageCategory = in.readString();
        this.sewageCategoryValue = in.readString();
        this.amount = in.readDouble();
        this.summary = in.readString();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray supports typed
     * arrays.
     */
    public static final Creator<TechnicalSupportSewageCategory> CREATOR = new Creator<TechnicalSupportSewageCategory>() {
        @Override
        public TechnicalSupportSewageCategory createFromParcel(Parcel source) {
            return new TechnicalSupportSewageCategory(source);
        }

        @Override
        public TechnicalSupportSewageCategory[] newArray(int size) {
            return new TechnicalSupportSewageCategory[size];
        }
    };
}
