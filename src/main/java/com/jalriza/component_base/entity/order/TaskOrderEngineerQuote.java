/*
 * Bundles a quote (an integer amount, a reason and a capability text) and parcels it.
 * writeToParcel writes amount with writeValue and then the two strings; the protected constructor,
 * reached through CREATOR, reads them back in the same order, so both sides must change together.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 引擎师提交的报价
 */
public class TaskOrderEngineerQuote implements Parcelable {
    /**
     * Boxed Integer, so fractional amounts cannot be stored, and a null amount survives parcelling
     * through writeValue.
     */
    private Integer amount;
    private String reason;
    private String capability;

    @Override
    public String toString() {
        return "TaskOrderEngineerQuote{" +
                "amount=" + amount +
                ", reason='" + reason + '\'' +
                ", capability='" + capability + '\'' +
                '}';
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The only public constructor takes all three values.
     */
    public TaskOrderEngineerQuote(Integer amount, String reason, String capability) {
        this.amount = amount;
        this.reason = reason;
        this.capability = capability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is amount, reason, capability; the Parcel constructor mirrors it, and toString
        // lists the fields in that order too.
        dest.writeValue(this.amount);
        dest.writeString(this.reason);
        dest.writeString(this.capability);
    }

    protected TaskOrderEngineerQuote(Parcel in) {
        // The cast matches the Integer that writeValue tagged; null comes back as null.
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reason = in.readString();
        this.capability = in.readString();
    }

    public static final Parcelable.Creator<TaskOrderEngineerQuote> CREATOR = new Parcelable.Creator<TaskOrderEngineerQuote>() {
        @Override
        public TaskOrderEngineerQuote createFromParcel(Parcel source) {
            return new TaskOrderEngineerQuote(source);
        }

        @Override
        public TaskOrderEngineerQuote[] newArray(int size) {
            return new TaskOrderEngineerQuote[size];
        }
    };
}
