/*
 * Bundles the values of a payment request (channel, type, task order id and openId) into a
 * Parcelable so it can be passed between Android components or logged through toString. The public
 * constructor sets all four fields together. writeToParcel and the Parcel constructor mirror each
 * other field for field.
 */
package com.jalriza.component_base.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayBody implements Parcelable {

    private String paymentChannel;
    private String paymentType;
    /**
     * This field is boxed so it can be left null, which is why it is parceled with writeValue
     * rather than writeInt.
     */
    private Integer taskOrderId;
    private String openId;

    @Override
    public String toString() {
        return "PayBody{" +
                "paymentChannel='" + paymentChannel + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", taskOrderId=" + taskOrderId +
                ", openId='" + openId + '\'' +
                '}';
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getTaskOrderId() {
        return taskOrderId;
    }

    public void setTaskOrderId(Integer taskOrderId) {
        this.taskOrderId = taskOrderId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public PayBody(String paymentChannel, String paymentType, Integer taskOrderId, String openId) {
        this.paymentChannel = paymentChannel;
        this.paymentType = paymentType;
        this.taskOrderId = taskOrderId;
        this.openId = openId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings and the id are written in a fixed order. Reordering them here without
        // changing the Parcel constructor would shift every later field onto the wrong value.
        dest.writeString(this.paymentChannel);
        dest.writeString(this.paymentType);
        dest.writeValue(this.taskOrderId);
        dest.writeString(this.openId);
    }

    protected PayBody(Parcel in) {
        this.paymentChannel = in.readString();
        this.paymentType = in.readString();
        this.taskOrderId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.openId = in.readString();
    }

    /**
     * Unparceling finds this CREATOR by name and uses it to rebuild single objects or arrays.
     */
    public static final Parcelable.Creator<PayBody> CREATOR = new Parcelable.Creator<PayBody>() {
        @Override
        public PayBody createFromParcel(Parcel source) {
            return new PayBody(source);
        }

        @Override
        public PayBody[] newArray(int size) {
            return new PayBody[size];
        }
    };
}
