/*
 * Holds one task order (descriptive text fields, amounts, three free-of-charge flags, pause and
 * sub-status values, address, contact, drawing category and attachments) and moves it between
 * Android components as a Parcel. writeToParcel writes the fields in a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two must always be edited together. Some string getters turn null or empty values into "" so
 * callers can display them directly, while the remaining getters return the stored value as is.
 * Attachments use the nested TaskOrderAttachment type declared below.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalriza.component_base.entity.login.Address;

import java.util.List;

public class TaskOrder implements Parcelable {
    /**
     * These travel through the parcel with writeString/readString, which carry null as null; only
     * the getters for orderNumber, emissionStandard, description, appointmentTime, remark and
     * creationTime replace null or empty with "".
     */
    private String orderNumber, status, bigClass, smallClass, quoteMode, title, sewageCategory, description, emissionStandard, appointmentTime, remark, creationTime;
    /**
     * Boxed Double rather than double so an absent amount can stay null; writeValue tags each
     * value with its type, so null also survives a parcel round trip.
     */
    private Double waterVolume, totalAmount;
    /**
     * Boxed flags are three-state (true, false, or null when never set), and each one is parcelled
     * with writeValue.
     */
    private Boolean freeStay, freeEat, freeToll, paused;
    private Double budgetAmount;//预算金额
    private String entryTime;//入场日期

    /**
     * Inside TaskOrder the simple name TaskOrderAttachment resolves to the nested member class
     * (attachment plus creationTime), not to the package-level class of the same name that holds a
     * string list.
     */
    private List<TaskOrderAttachment> attachments;
    private Address address;
    private Contact contact;
    /**
     * Written with writeValue and read with readValue, so its runtime type has to be one
     * Parcel.writeValue accepts, such as a Parcelable or Serializable; writing an unsupported type
     * throws.
     */
    private DrawingCategory drawingCategory;

    /**
     * Boxed Integer parcelled with writeValue, so an unset sub-status stays null rather than
     * becoming 0.
     */
    private Integer subStatus;

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public Double getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(Double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public String getEntryTime() {
        // TextUtils.isEmpty is true for null and for "", so this getter never returns null.
        return TextUtils.isEmpty(entryTime) ? "" : entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public DrawingCategory getDrawingCategory() {
        return drawingCategory;
    }

    public void setDrawingCategory(DrawingCategory drawingCategory) {
        this.drawingCategory = drawingCategory;
    }

    public List<TaskOrderAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<TaskOrderAttachment> attachments) {
        this.attachments = attachments;
    }


    /**
     * Wraps Double's text form in the yuan sign and the 元 suffix; with totalAmount 1200.0 the
     * result is "￥ 1200.0元", because Double's string form keeps the ".0".
     */
    public String getDisplayQuotationAmount() {
        return "￥ " + totalAmount+"元";
    }

    @Override
    public String toString() {
        return "TaskOrder{" +
                "orderNumber='" + orderNumber + '\'' +
                ", status='" + status + '\'' +
                ", bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                ", quoteMode='" + quoteMode + '\'' +
                ", title='" + title + '\'' +
                ", sewageCategory='" + sewageCategory + '\'' +
                ", waterVolume=" + waterVolume +
                ", emissionStandard='" + emissionStandard + '\'' +
                ", description='" + description + '\'' +
                ", appointmentTime='" + appointmentTime + '\'' +
                ", remark='" + remark + '\'' +
                ", address=" + address +
                ", contact=" + contact +
                ", freeStay=" + freeStay +
                ", freeEat=" + freeEat +
                ", freeToll=" + freeToll +
                ", totalAmount=" + totalAmount +
                ", creationTime='" + creationTime + '\'' +
                '}';
    }

    public String getOrderNumber() {
        // Null or empty both come back as "", but writeToParcel writes the raw field, so a null
        // order number is still null after a parcel round trip.
        return TextUtils.isEmpty(orderNumber) ? "" : orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStatus() {
        // Unlike the guarded getters, status is returned as stored and can be null.
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(Integer subStatus) {
        this.subStatus = subStatus;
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

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSewageCategory() {
        return sewageCategory;
    }

    public void setSewageCategory(String sewageCategory) {
        this.sewageCategory = sewageCategory;
    }

    public Double getWaterVolume() {
        return waterVolume;
    }

    public void setWaterVolume(Double waterVolume) {
        this.waterVolume = waterVolume;
    }

    public String getEmissionStandard() {
        return TextUtils.isEmpty(emissionStandard) ? "" : emissionStandard;
    }

    public void setEmissionStandard(String emissionStandard) {
        this.emissionStandard = emissionStandard;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppointmentTime() {
        return TextUtils.isEmpty(appointmentTime) ? "" : appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Boolean getFreeStay() {
        return freeStay;
    }

    public void setFreeStay(Boolean freeStay) {
        this.freeStay = freeStay;
    }

    public Boolean getFreeEat() {
        return freeEat;
    }

    public void setFreeEat(Boolean freeEat) {
        this.freeEat = freeEat;
    }

    public Boolean getFreeToll() {
        return freeToll;
    }

    public void setFreeToll(Boolean freeToll) {
        this.freeToll = freeToll;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCreationTime() {
        return TextUtils.isEmpty(creationTime) ? "" : creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Leaves every field null.
     */
    public TaskOrder() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the wire format: each write here pairs one-for-one with the read
        // at the same position in TaskOrder(Parcel), and inserting, dropping or reordering on one
        // side alone shifts every later read onto the wrong data.
        dest.writeString(this.orderNumber);
        dest.writeString(this.status);
        dest.writeString(this.bigClass);
        dest.writeString(this.smallClass);
        dest.writeString(this.quoteMode);
        dest.writeString(this.title);
        dest.writeString(this.sewageCategory);
        // writeValue stores a type tag ahead of the value, which is why the reader casts
        // readValue's result and can get null back.
        dest.writeValue(this.waterVolume);
        dest.writeString(this.emissionStandard);
        dest.writeString(this.description);
        dest.writeString(this.appointmentTime);
        dest.writeString(this.remark);
        // writeParcelable writes the object's class name before its contents, so the reader needs
        // a class loader that can find Address; null is written as a marker and read back as null.
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.contact, flags);
        dest.writeValue(this.freeStay);
        dest.writeValue(this.freeEat);
        dest.writeValue(this.freeToll);
        dest.writeValue(this.totalAmount);
        dest.writeString(this.creationTime);
        // writeTypedList writes the element count (-1 for a null list) followed by each element's
        // own writeToParcel output, with no class names; the reader rebuilds the elements with the
        // nested CREATOR.
        dest.writeTypedList(this.attachments);
        dest.writeValue(this.drawingCategory);
        dest.writeValue(this.subStatus);
        dest.writeValue(this.paused);
        dest.writeValue(this.budgetAmount);
        dest.writeString(this.entryTime);
    }

    /**
     * Android finds this static field by name when unparcelling a TaskOrder; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<TaskOrder> CREATOR = new Parcelable.Creator<TaskOrder>() {
        @Override
        public TaskOrder createFromParcel(Parcel source) {
            return new TaskOrder(source);
        }

        @Override
        public TaskOrder[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new TaskOrder[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; the class loaders passed let readValue and
     * readParcelable instantiate the stored types.
     */
    protected TaskOrder(Parcel in) {
        this.orderNumber = in.readString();
        this.status = in.readString();
        this.bigClass = in.readString();
        this.smallClass = in.readString();
        this.quoteMode = in.readString();
        this.title = in.readString();
        this.sewageCategory = in.readString();
        this.waterVolume = (Double) in.readValue(Double.class.getClassLoader());
        this.emissionStandard = in.readString();
        this.description = in.readString();
        this.appointmentTime = in.readString();
        this.remark = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.contact = in.readParcelable(Contact.class.getClassLoader());
        this.freeStay = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.freeEat = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.freeToll = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        this.creationTime = in.readString();
        // Pairs with writeTypedList through the nested TaskOrderAttachment.CREATOR, and gives back
        // null when a null list was written.
        this.attachments = in.createTypedArrayList(TaskOrderAttachment.CREATOR);
        this.drawingCategory = (DrawingCategory) in.readValue(DrawingCategory.class.getClassLoader());
        this.subStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paused = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.budgetAmount = (Double) in.readValue(Double.class.getClassLoader());
        this.entryTime = in.readString();
    }

    /**
     * One attachment of an order, holding its attachment string and creation time, with
     * empty-to-"" getters and its own two-string parcel form.
     */
    public static class TaskOrderAttachment implements Parcelable {
        private String attachment;
        private String creationTime;

        @Override
        public String toString() {
            return "TaskOrderAttachment{" +
                    "attachment='" + attachment + '\'' +
                    ", creationTime='" + creationTime + '\'' +
                    '}';
        }

        public String getAttachment() {
            return TextUtils.isEmpty(attachment) ? "" : attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public String getCreationTime() {
            return TextUtils.isEmpty(creationTime) ? "" : creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        /**
         * The only public constructor takes both values, so there is no no-arg form for this
         * nested type.
         */
        public TaskOrderAttachment(String attachment, String creationTime) {
            this.attachment = attachment;
            this.creationTime = creationTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two strings in this order; the Parcel constructor reads them back in the same order.
            dest.writeString(this.attachment);
            dest.writeString(this.creationTime);
        }

        public static final Parcelable.Creator<TaskOrderAttachment> CREATOR = new Parcelable.Creator<TaskOrderAttachment>() {
            @Override
            public TaskOrderAttachment createFromParcel(Parcel source) {
                return new TaskOrderAttachment(source);
            }

            @Override
            public TaskOrderAttachment[] newArray(int size) {
                return new TaskOrderAttachment[size];
            }
        };

        protected TaskOrderAttachment(Parcel in) {
            this.attachment = in.readString();
            this.creationTime = in.readString();
        }
    }


}
