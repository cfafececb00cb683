/*
 * Describes one task-order list row and lets it cross component boundaries as a Parcelable. Most
 * fields are read-only; only status, cancelApplication and localCount have setters, so those can
 * change on an existing row. writeToParcel and the protected Parcel constructor must stay in
 * lockstep, field for field, and CREATOR rebuilds rows through that constructor.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of every task-order list (rows of TaskOrderItemOuter, which writes it with
 * Parcel.writeList, so it is Parcelable). cancelApplication tells whether a cancel application is
 * pending. localCount is client-side only (the list adapter's counting mode) and not part of the
 * JSON or the parcel.
 */
public class TaskOrderItem implements Parcelable {

    private Integer id;
    private String orderNumber;
    private String title;
    private String status;
    private Integer subStatus;
    private String quoteMode;
    private String bigClass;
    private String smallClass;
    private String description;
    private String emissionStandard;
    private String appointmentTime;
    private Double waterVolume;
    /**
     * totalAmount is a primitive double, so an unset value is 0.0 and it is parceled with
     * writeDouble; the boxed fields such as waterVolume can be null and go through writeValue
     * instead.
     */
    private double totalAmount;
    private Boolean paused;
    private boolean cancelApplication;
    /**
     * transient keeps it out of Java serialization; writeToParcel also skips it, so a row rebuilt
     * from a parcel always has localCount 0.
     */
    private transient int localCount;

    public Integer getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSubStatus() {
        return subStatus;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public String getBigClass() {
        return bigClass;
    }

    public String getSmallClass() {
        return smallClass;
    }

    public String getDescription() {
        return description;
    }

    public String getEmissionStandard() {
        return emissionStandard;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public Double getWaterVolume() {
        return waterVolume;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public Boolean getPaused() {
        return paused;
    }

    public boolean isCancelApplication() {
        return cancelApplication;
    }

    public void setCancelApplication(boolean cancelApplication) {
        this.cancelApplication = cancelApplication;
    }

    public void setLocalCount(int localCount) {
        this.localCount = localCount;
    }

    /**
     * Leaves out description, emissionStandard, appointmentTime, waterVolume and localCount, so
     * these never show up in the text it returns.
     */
    @Override
    public String toString() {
        return "TaskOrderItem{" +
                "id=" + id +
                ", orderNumber='" + orderNumber + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", subStatus=" + subStatus +
                ", quoteMode='" + quoteMode + '\'' +
                ", bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                ", totalAmount=" + totalAmount +
                ", paused=" + paused +
                ", cancelApplication=" + cancelApplication +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel format; the Parcel constructor reads the same fields in the same
     * order. Boxed fields go through writeValue so that null stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.orderNumber);
        dest.writeString(this.title);
        dest.writeString(this.status);
        dest.writeValue(this.subStatus);
        dest.writeString(this.quoteMode);
        dest.writeString(this.bigClass);
        dest.writeString(this.smallClass);
        dest.writeString(this.description);
        dest.writeString(this.emissionStandard);
        dest.writeString(this.appointmentTime);
        dest.writeValue(this.waterVolume);
        dest.writeDouble(this.totalAmount);
        dest.writeValue(this.paused);
        // A boolean is stored as one byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.cancelApplication ? (byte) 1 : (byte) 0);
    }

    protected TaskOrderItem(Parcel in) {
        // readValue needs a class loader to resolve the type tag that writeValue stored; for a
        // field written as null it returns null, which the cast passes through unchanged.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderNumber = in.readString();
        this.title = in.readString();
        this.status = in.readString();
        this.subStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteMode = in.readString();
        this.bigClass = in.readString();
        this.smallClass = in.readString();
        this.description = in.readString();
        this.emissionStandard = in.readString();
        this.appointmentTime = in.readString();
        // Each cast must match the boxed type that was written: waterVolume was written as a
        // Double, so casting its value to another type would throw ClassCastException.
        this.waterVolume = (Double) in.readValue(Double.class.getClassLoader());
        this.totalAmount = in.readDouble();
        this.paused = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cancelApplication = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static field; createFromParcel delegates to the Parcel
     * constructor, and newArray gives a typed array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<TaskOrderItem> CREATOR = new Parcelable.Creator<TaskOrderItem>() {
        @Override
        public TaskOrderItem createFromParcel(Parcel source) {
            return new TaskOrderItem(source);
        }

        @Override
        public TaskOrderItem[] newArray(int size) {
            return new TaskOrderItem[size];
        }
    };
}
