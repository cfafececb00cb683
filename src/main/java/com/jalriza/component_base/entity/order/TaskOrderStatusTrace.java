/*
 * Carries one status-history step as three strings with both getters and setters, so a trace can
 * be filled in field by field as well as rebuilt from a parcel. writeToParcel and the protected
 * Parcel constructor together define the parcel format, and CREATOR exposes that constructor to
 * the framework.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of an order's status history: the status code (e.g. "grabbed"), its label and when it
 * was reached. Written inside MyTaskOrder with Parcel.writeList, which needs it to be Parcelable.
 */
public class TaskOrderStatusTrace implements Parcelable {

    private String orderStatus;
    private String orderStatusDesc;
    private String creationTime;

    /**
     * An empty trace: all three fields stay null until a setter runs.
     */
    public TaskOrderStatusTrace() {
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Quotes each field between single quotes, so a null field shows as 'null' in the output.
     */
    @Override
    public String toString() {
        return "TaskOrderStatusTrace{" +
                "orderStatus='" + orderStatus + '\'' +
                ", orderStatusDesc='" + orderStatusDesc + '\'' +
                ", creationTime='" + creationTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderStatusDesc);
        dest.writeString(this.creationTime);
    }

    /**
     * Uses readString for each field, matching writeString, so a field written as null comes back
     * as null.
     */
    protected TaskOrderStatusTrace(Parcel in) {
        this.orderStatus = in.readString();
        this.orderStatusDesc = in.readString();
        this.creationTime = in.readString();
    }

    /**
     * Parcelable requires this public static field; createFromParcel calls the Parcel constructor,
     * and newArray returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<TaskOrderStatusTrace> CREATOR = new Parcelable.Creator<TaskOrderStatusTrace>() {
        @Override
        public TaskOrderStatusTrace createFromParcel(Parcel source) {
            return new TaskOrderStatusTrace(source);
        }

        @Override
        public TaskOrderStatusTrace[] newArray(int size) {
            return new TaskOrderStatusTrace[size];
        }
    };
}
