/*
 * Carries a task order as a Parcelable: an int id plus four strings for quote mode, status, big
 * category and small category. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order: id, quoteMode, status, bigClass, smallClass. toString prints them all for logging.
 */
package com.jalriza.component_base.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

//发布任务推送信息
public class PushTaskOrder implements Parcelable {
    private int id;
    /**
     * Any of the four strings may be null. Parcel.writeString and readString keep null as null.
     */
    private String quoteMode; // 报价方式
    private String status; // 当前状态
    private String bigClass; // 大类别
    private String smallClass; // 小类别

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBigClass() {
        return bigClass;
    }

    public void setBigClass(String bigClass) {
        this.bigClass = bigClass;
    }

    public String getSmallClass() {
        return smallClass;
    }

    public void setSmallClass(String smallClass) {
        this.smallClass = smallClass;
    }

    public PushTaskOrder() {
    }

    /**
     * Argument order matches the field and parcel order, so the two places read alike.
     */
    public PushTaskOrder(int id, String quoteMode, String status, String bigClass, String smallClass) {
        this.id = id;
        this.quoteMode = quoteMode;
        this.status = status;
        this.bigClass = bigClass;
        this.smallClass = smallClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field here needs the same change in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.quoteMode);
        dest.writeString(this.status);
        dest.writeString(this.bigClass);
        dest.writeString(this.smallClass);
    }

    protected PushTaskOrder(Parcel in) {
        // All four strings share one type, so swapping two reads would not fail. It would silently
        // exchange values, for example status landing in quoteMode.
        this.id = in.readInt();
        this.quoteMode = in.readString();
        this.status = in.readString();
        this.bigClass = in.readString();
        this.smallClass = in.readString();
    }

    public static final Creator<PushTaskOrder> CREATOR = new Creator<PushTaskOrder>() {
        @Override
        public PushTaskOrder createFromParcel(Parcel source) {
            return new PushTaskOrder(source);
        }

        @Override
        public PushTaskOrder[] newArray(int size) {
            return new PushTaskOrder[size];
        }
    };

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null status prints as status='null'.
        return "PushTaskOrder{" +
                "id=" + id +
                ", quoteMode='" + quoteMode + '\'' +
                ", status='" + status + '\'' +
                ", bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                '}';
    }
}
