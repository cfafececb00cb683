/*
 * Event holding a count and an order-type index as two ints, made Parcelable so it can be
 * flattened into a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order for CREATOR to rebuild an equal event.
 */
package com.jalriza.component_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单列表数量改变通知
 */

public class OrderListCountChangeEvent implements Parcelable {
    /**
     * Package-private and 0 by default; nothing here checks the range of either value.
     */
    int countParam = 0 ;
    int orderTypeEnumIndexParam = 0;
    @Override
    public String toString() {
        return "OrderListCountChangeEvent{" +
                "countParam=" + countParam +
                ", orderTypeEnumIndexParam=" + orderTypeEnumIndexParam +
                '}';
    }
    public int getCountParam() {
        return countParam;
    }

    public void setCountParam(int countParam) {
        this.countParam = countParam;
    }

    public int getOrderTypeEnumIndexParam() {
        return orderTypeEnumIndexParam;
    }

    public void setOrderTypeEnumIndexParam(int orderTypeEnumIndexParam) {
        this.orderTypeEnumIndexParam = orderTypeEnumIndexParam;
    }

    public OrderListCountChangeEvent(int countParam, int orderTypeEnumIndexParam) {
        this.countParam = countParam;
        this.orderTypeEnumIndexParam = orderTypeEnumIndexParam;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Count is written first and then the index, and the Parcel constructor must read them in
        // that order. Swapping either side silently exchanges the two values.
        dest.writeInt(this.countParam);
        dest.writeInt(this.orderTypeEnumIndexParam);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the event carries no file descriptors.
        return 0;
    }

    protected OrderListCountChangeEvent(Parcel in) {
        this.countParam = in.readInt();
        this.orderTypeEnumIndexParam = in.readInt();
    }

    public static final Creator<OrderListCountChangeEvent> CREATOR = new Creator<OrderListCountChangeEvent>() {
        @Override
        public OrderListCountChangeEvent createFromParcel(Parcel source) {
            return new OrderListCountChangeEvent(source);
        }

        @Override
        public OrderListCountChangeEvent[] newArray(int size) {
            return new OrderListCountChangeEvent[size];
        }
    };
}
