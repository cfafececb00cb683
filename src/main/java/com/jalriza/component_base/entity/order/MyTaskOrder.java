/*
 * Models a task order together with its nested address, contact, member, settlement and appraisal
 * objects and its lists of attachments, status traces, extra costs, lost-income applications and
 * cancel applications, so that it can be carried in an Android Parcel. writeToParcel flattens the
 * fields in a fixed sequence, and CREATOR rebuilds the object through the protected Parcel
 * constructor, which must read them back in exactly that sequence. Apart from accessors, the class
 * builds display strings for the quoted and surcharge amounts and reports whether any lost-income
 * or cancel application still has a pending status. Three nested types hold one extra cost, one
 * cancel application and one attachment.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.losttime.LostIncomeApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyTaskOrder implements Parcelable {

    private String orderNumber;

    private String status;

    private String bigClass;

    private String smallClass;

    private String quoteMode;

    private String title;

    private String sewageCategory;

    /**
     * Boxed Double so that an absent volume can stay null; it is parcelled with
     * writeValue/readValue, which keep the null.
     */
    private Double waterVolume;

    private String emissionStandard;

    private String description;

    private String appointmentTime;

    private String remark;

    private Address address;

    private Contact contact;

    /**
     * The three free-* flags start as false, so a freshly built order reads false rather than
     * null, but a value read from a Parcel replaces this default with whatever was written, null
     * included.
     */
    private Boolean freeStay = false;

    private Boolean freeEat = false;

    private Boolean freeToll = false;

    private Double orderAmount;

    private Double totalAmount;

    private List<MyTaskOrderAttachment> taskOrderAttachments;

    private TaskOrderMember member;

    private FeeSettlement feeSettlement;

    private TaskOrderAppraisal appraisal;

    private List<TaskOrderStatusTrace> taskOrderStatusTraces;

    private List<IncreaseCost> increaseCosts;

    private List<LostIncomeApplication> lostIncomeApplications;

    private List<TaskOrderCancelApplication> cancelApplications;

    private Boolean paused;

    private String entryTime;

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public String getEntryTime() {
        return entryTime;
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

    /**
     * 图纸类别
     */
    private DrawingCategory drawingCategory;

    /**
     * 是否有未处理的失效时长申请
     */
    public boolean hasPendingLostIncomeApplication() {
        // Walks the list in index order and stops at the first match. Null entries are skipped,
        // and the status comparison ignores case, so "PENDING" or "Pending" counts. A null status
        // never matches because equalsIgnoreCase(null) returns false. A null or empty list gives
        // false without any looping.
        if (lostIncomeApplications != null && !lostIncomeApplications.isEmpty()) {
            for (int i = 0; i < lostIncomeApplications.size(); i++) {
                LostIncomeApplication application = lostIncomeApplications.get(i);
                if (application != null && "pending".equalsIgnoreCase(application.getStatus())) {
                    return true;
                }
            }
            // Reached only when the list had entries and none of them was pending, for example a
            // list whose statuses are "approved" and "rejected".
            return false;
        } else {
            return false;
        }
    }

    public List<LostIncomeApplication> getLostIncomeApplications() {
        return lostIncomeApplications;
    }

    public void setLostIncomeApplications(List<LostIncomeApplication> lostIncomeApplications) {
        this.lostIncomeApplications = lostIncomeApplications;
    }

    @Override
    public String toString() {
        return "MyTaskOrder{" +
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
                ", member=" + member +
                ", contact=" + contact +
                ", freeStay=" + freeStay +
                ", freeEat=" + freeEat +
                ", freeToll=" + freeToll +
                ", orderAmount=" + orderAmount +
                ", totalAmount=" + totalAmount +
                ", taskOrderAttachments=" + taskOrderAttachments +
                ", feeSettlement=" + feeSettlement +
                ", appraisal=" + appraisal +
                ", taskOrderStatusTraces=" + taskOrderStatusTraces +
                ", increaseCosts=" + increaseCosts +
                ", lostIncomeApplications=" + lostIncomeApplications +
                ", cancelApplications=" + cancelApplications +
                '}';
    }

    /**
     * Same check as hasPendingLostIncomeApplication but applied to cancel applications: returns
     * true as soon as one entry's status equals "pending" in any letter case, and false for a null
     * or empty list or when none match.
     */
    public boolean isCancelApplication() {
        if (cancelApplications != null && !cancelApplications.isEmpty()) {
            for (int i = 0; i < cancelApplications.size(); i++) {
                // Each element's getStatus() is called directly here, unlike the lost-income loop,
                // which filters out null entries first.
                if ("pending".equalsIgnoreCase(cancelApplications.get(i).getStatus()))
                    return true;
            }
        }
        return false;
    }

    public List<TaskOrderCancelApplication> getCancelApplications() {
        return cancelApplications;
    }

    public void setCancelApplications(List<TaskOrderCancelApplication> cancelApplications) {
        this.cancelApplications = cancelApplications;
    }

    public List<IncreaseCost> getIncreaseCosts() {
        return increaseCosts;
    }

    public void setIncreaseCosts(List<IncreaseCost> increaseCosts) {
        this.increaseCosts = increaseCosts;
    }

    /**
     * 获取带单位的报价金额
     */
    public String getDisplayQuotationAmount() {
        // Plain string concatenation of the boxed total, so 1200.0 is shown as "￥ 1200.0元" in
        // Double.toString form, with no rounding or currency formatting.
        return "￥ " + totalAmount + "元";
    }

    /**
     * 获取带单位的加收费用
     */
    public String getDisplaySurchargeAmount() {
        // The surcharge is total minus order amount, so a total of 1500.0 and an order amount of
        // 1200.0 give "￥ 300.0元". If either value is null the surcharge is null, and concatenation
        // renders it as the text "null".
        Double surcharge = (totalAmount == null || orderAmount == null) ? null : totalAmount - orderAmount;
        return "￥ " + surcharge + "元";
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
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
        return emissionStandard;
    }

    public void setEmissionStandard(String emissionStandard) {
        this.emissionStandard = emissionStandard;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getRemark() {
        return remark;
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

    public Double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<MyTaskOrderAttachment> getTaskOrderAttachments() {
        return taskOrderAttachments;
    }

    public void setTaskOrderAttachments(List<MyTaskOrderAttachment> taskOrderAttachments) {
        this.taskOrderAttachments = taskOrderAttachments;
    }

    public TaskOrderMember getMember() {
        return member;
    }

    public void setMember(TaskOrderMember member) {
        this.member = member;
    }

    public FeeSettlement getFeeSettlement() {
        return feeSettlement;
    }

    public void setFeeSettlement(FeeSettlement feeSettlement) {
        this.feeSettlement = feeSettlement;
    }

    public TaskOrderAppraisal getAppraisal() {
        return appraisal;
    }

    public void setAppraisal(TaskOrderAppraisal appraisal) {
        this.appraisal = appraisal;
    }

    public List<TaskOrderStatusTrace> getTaskOrderStatusTraces() {
        return taskOrderStatusTraces;
    }

    public void setTaskOrderStatusTraces(List<TaskOrderStatusTrace> taskOrderStatusTraces) {
        this.taskOrderStatusTraces = taskOrderStatusTraces;
    }

    /**
     * The no-argument constructor leaves every field null except the three free-* flags.
     */
    public MyTaskOrder() {
    }

    /**
     * Android looks up this static CREATOR to turn a Parcel back into a MyTaskOrder. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<MyTaskOrder> CREATOR = new Creator<MyTaskOrder>() {
        @Override
        public MyTaskOrder createFromParcel(Parcel source) {
            return new MyTaskOrder(source);
        }

        @Override
        public MyTaskOrder[] newArray(int size) {
            return new MyTaskOrder[size];
        }
    };

    /**
     * Reads fields in the exact order that writeToParcel writes them. Inserting, removing or
     * reordering a field on one side without doing the same on the other shifts every later read
     * onto the wrong data.
     */
    protected MyTaskOrder(Parcel in) {
        this.orderNumber = in.readString();
        this.status = in.readString();
        this.bigClass = in.readString();
        this.smallClass = in.readString();
        this.quoteMode = in.readString();
        this.title = in.readString();
        this.sewageCategory = in.readString();
        // Boxed numbers and flags are read with readValue, matching writeValue on the write side,
        // because readDouble/readInt would not carry a null.
        this.waterVolume = (Double) in.readValue(Double.class.getClassLoader());
        this.emissionStandard = in.readString();
        this.description = in.readString();
        this.appointmentTime = in.readString();
        this.remark = in.readString();
        // Each nested Parcelable is read with its own class loader, so the matching CREATOR can be
        // found when the object is unmarshalled.
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.member = in.readParcelable(TaskOrderMember.class.getClassLoader());
        this.contact = in.readParcelable(Contact.class.getClassLoader());
        this.freeStay = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.freeEat = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.freeToll = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderAmount = (Double) in.readValue(Double.class.getClassLoader());
        this.totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        // Attachments and cancel applications are read with createTypedArrayList and their own
        // CREATOR, pairing with writeTypedList in writeToParcel.
        this.taskOrderAttachments = in.createTypedArrayList(MyTaskOrderAttachment.CREATOR);
        this.feeSettlement = in.readParcelable(FeeSettlement.class.getClassLoader());
        this.appraisal = in.readParcelable(TaskOrderAppraisal.class.getClassLoader());
        // Each list is created empty first because readList fills an existing list instead of
        // returning a new one.
        this.taskOrderStatusTraces = new ArrayList<>();
        in.readList(this.taskOrderStatusTraces, TaskOrderStatusTrace.class.getClassLoader());
        this.increaseCosts = new ArrayList<>();
        in.readList(this.increaseCosts, IncreaseCost.class.getClassLoader());
        this.lostIncomeApplications = new ArrayList<>();
        in.readList(this.lostIncomeApplications, LostIncomeApplication.class.getClassLoader());
        this.cancelApplications = in.createTypedArrayList(TaskOrderCancelApplication.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout and is mirrored one-for-one by the Parcel
        // constructor.
        dest.writeString(this.orderNumber);
        dest.writeString(this.status);
        dest.writeString(this.bigClass);
        dest.writeString(this.smallClass);
        dest.writeString(this.quoteMode);
        dest.writeString(this.title);
        dest.writeString(this.sewageCategory);
        // writeValue tags each boxed value with its type, which is what lets the read side cast it
        // back to Double or Boolean.
        dest.writeValue(this.waterVolume);
        dest.writeString(this.emissionStandard);
        dest.writeString(this.description);
        dest.writeString(this.appointmentTime);
        dest.writeString(this.remark);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.member, flags);
        dest.writeParcelable(this.contact, flags);
        dest.writeValue(this.freeStay);
        dest.writeValue(this.freeEat);
        dest.writeValue(this.freeToll);
        dest.writeValue(this.orderAmount);
        dest.writeValue(this.totalAmount);
        // writeTypedList writes only the element payloads through each element's writeToParcel, so
        // the reader must supply the matching CREATOR.
        dest.writeTypedList(this.taskOrderAttachments);
        dest.writeParcelable(this.feeSettlement, flags);
        dest.writeParcelable(this.appraisal, flags);
        // writeList sends each element through writeValue, which accepts Serializable objects such
        // as IncreaseCost as well as Parcelables.
        dest.writeList(this.taskOrderStatusTraces);
        dest.writeList(this.increaseCosts);
        dest.writeList(this.lostIncomeApplications);
        dest.writeTypedList(this.cancelApplications);
    }

    /**
     * Holds one extra cost on the order. It is Serializable rather than Parcelable, so inside the
     * order's Parcel it travels through writeList/readList.
     */
    public static class IncreaseCost implements Serializable {
        private int id;
        private String status;
        private String cancelReason;
        /**
         * Primitive fields, so an unset id or amount reads as 0 rather than null.
         */
        private double amount;
        private String reason;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Holds one cancel request. Its status string is what isCancelApplication checks for
     * "pending".
     */
    public static class TaskOrderCancelApplication implements Parcelable {

        private Integer id;

        private String applicationType;

        private String status;

        private String orderCancelReason;

        private String remark;

        @Override
        public String toString() {
            return "TaskOrderCancelApplication{" +
                    "id=" + id +
                    ", applicationType='" + applicationType + '\'' +
                    ", status='" + status + '\'' +
                    ", orderCancelReason='" + orderCancelReason + '\'' +
                    ", remark='" + remark + '\'' +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getApplicationType() {
            return applicationType;
        }

        public void setApplicationType(String applicationType) {
            this.applicationType = applicationType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrderCancelReason() {
            return orderCancelReason;
        }

        public void setOrderCancelReason(String orderCancelReason) {
            this.orderCancelReason = orderCancelReason;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * There is no no-argument constructor, so every instance is built either from these five
         * values or from a Parcel.
         */
        public TaskOrderCancelApplication(Integer id, String applicationType, String status, String orderCancelReason, String remark) {
            this.id = id;
            this.applicationType = applicationType;
            this.status = status;
            this.orderCancelReason = orderCancelReason;
            this.remark = remark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id is an Integer written with writeValue, so a null id survives the round trip.
            // The four strings follow in the order the Parcel constructor reads them.
            dest.writeValue(this.id);
            dest.writeString(this.applicationType);
            dest.writeString(this.status);
            dest.writeString(this.orderCancelReason);
            dest.writeString(this.remark);
        }

        /**
         * Reads the five fields back in the same order that writeToParcel wrote them.
         */
        protected TaskOrderCancelApplication(Parcel in) {
            this.id = (Integer) in.readValue(Integer.class.getClassLoader());
            this.applicationType = in.readString();
            this.status = in.readString();
            this.orderCancelReason = in.readString();
            this.remark = in.readString();
        }

        public static final Creator<TaskOrderCancelApplication> CREATOR = new Creator<TaskOrderCancelApplication>() {
            @Override
            public TaskOrderCancelApplication createFromParcel(Parcel source) {
                return new TaskOrderCancelApplication(source);
            }

            @Override
            public TaskOrderCancelApplication[] newArray(int size) {
                return new TaskOrderCancelApplication[size];
            }
        };
    }

    /**
     * Holds one attachment entry as three strings: a category, the attachment value and its
     * creation time.
     */
    public static class MyTaskOrderAttachment implements Parcelable {

        private String category;

        private String attachment;

        private String creationTime;

        @Override
        public String toString() {
            return "TaskOrderAttachment{" +
                    "category='" + category + '\'' +
                    ", attachment='" + attachment + '\'' +
                    ", creationTime='" + creationTime + '\'' +
                    '}';
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public MyTaskOrderAttachment(String category, String attachment, String creationTime) {
            this.category = category;
            this.attachment = attachment;
            this.creationTime = creationTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written and read back in the same category, attachment, creationTime order.
            dest.writeString(this.category);
            dest.writeString(this.attachment);
            dest.writeString(this.creationTime);
        }

        protected MyTaskOrderAttachment(Parcel in) {
            this.category = in.readString();
            this.attachment = in.readString();
            this.creationTime = in.readString();
        }

        public static final Creator<MyTaskOrderAttachment> CREATOR = new Creator<MyTaskOrderAttachment>() {
            @Override
            public MyTaskOrderAttachment createFromParcel(Parcel source) {
                return new MyTaskOrderAttachment(source);
            }

            @Override
            public MyTaskOrderAttachment[] newArray(int size) {
                return new MyTaskOrderAttachment[size];
            }
        };
    }
}
