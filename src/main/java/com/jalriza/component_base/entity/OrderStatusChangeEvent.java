/*
 * Event carrying an order id, a status string and a quote-mode string, made Parcelable. The writer
 * and the Parcel constructor handle the int and the two strings in one fixed order, and CREATOR
 * depends on that order.
 */
package com.jalriza.component_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单状态改变通知
 */

public class OrderStatusChangeEvent implements Parcelable {
    private int taskOrderId ;
    /**
     * status and quoteMode may be null. Parcel's writeString and readString round-trip null, so a
     * null survives parcelling.
     */
    private String status ;

    public int getTaskOrderId() {
        return taskOrderId;
    }

    public void setTaskOrderId(int taskOrderId) {
        this.taskOrderId = taskOrderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    private String quoteMode;
    public OrderStatusChangeEvent(int taskOrderId, String status, String quoteMode) {
        this.taskOrderId = taskOrderId;
        this.status = status;
        this.quoteMode = quoteMode;
    }

    @Override
    public String toString() {
        return "OrderStatusChangeEvent{" +
                "taskOrderId=" + taskOrderId +
                ", status='" + status + '\'' +
                ", quoteMode='" + quoteMode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the order id, then status, then quoteMode, and the Parcel constructor reads in
        // this exact order. Swapping the two strings would exchange them without any error.
        dest.writeInt(this.taskOrderId);
        dest.writeString(this.status);
        dest.writeString(this.quoteMode);
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    protected OrderStatusChangeEvent(Parcel in) {
        this.taskOrderId = in.readInt();
        this.status = in.readString();
        this.quoteMode = in.readString();
    }

    public static final Creator<OrderStatusChangeEvent> CREATOR = new Creator<OrderStatusChangeEvent>() {
        @Override
        public OrderStatusChangeEvent createFromParcel(Parcel source) {
            return new OrderStatusChangeEvent(source);
        }

        @Override
        public OrderStatusChangeEvent[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new OrderStatusChangeEvent[size];
        }
    };
}
