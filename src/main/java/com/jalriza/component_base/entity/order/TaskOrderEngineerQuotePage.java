/*
 * Describes one engineer's quote entry (id, the quoting Engineer, amount, reason and a win flag)
 * and parcels it with the Engineer nested inside. writeToParcel writes id, engineer, amount,
 * reason and win; the protected constructor reads the same sequence, and its readParcelable call
 * uses Engineer's class loader and then Engineer.CREATOR, which runs Engineer's own three-field
 * reader. Engineer keeps an id, a name and a phone number and parcels them independently of the
 * entry. Every field is boxed or a String, so any of them can be null and stays null across a
 * parcel.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 引擎师报价页面实体
 */
public class TaskOrderEngineerQuotePage implements Parcelable {
    private Integer id;
    private Engineer engineer;
    private Integer amount;
    private String reason;
    /**
     * Three-state Boolean: true, false, or null when unset; it is written last in the parcel.
     */
    private Boolean win;

    @Override
    public String toString() {
        return "TaskOrderEngineerQuotePage{" +
                "id=" + id +
                ", engineer=" + engineer +
                ", amount=" + amount +
                ", reason='" + reason + '\'' +
                ", win=" + win +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Engineer getEngineer() {
        return engineer;
    }

    public void setEngineer(Engineer engineer) {
        this.engineer = engineer;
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

    public Boolean getWin() {
        return win;
    }

    public void setWin(Boolean win) {
        this.win = win;
    }

    /**
     * Public constructor taking all five values; there is no no-arg constructor.
     */
    public TaskOrderEngineerQuotePage(Integer id, Engineer engineer, Integer amount, String reason, Boolean win) {
        this.id = id;
        this.engineer = engineer;
        this.amount = amount;
        this.reason = reason;
        this.win = win;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        // writeParcelable records Engineer's class name and then its writeToParcel output; a null
        // engineer is written as a marker and read back as null.
        dest.writeParcelable(this.engineer, flags);
        dest.writeValue(this.amount);
        dest.writeString(this.reason);
        dest.writeValue(this.win);
    }

    protected TaskOrderEngineerQuotePage(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader lets the stored class name be resolved before Engineer.CREATOR builds
        // the object.
        this.engineer = in.readParcelable(Engineer.class.getClassLoader());
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reason = in.readString();
        // Last read, matching the final writeValue in writeToParcel.
        this.win = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskOrderEngineerQuotePage> CREATOR = new Parcelable.Creator<TaskOrderEngineerQuotePage>() {
        @Override
        public TaskOrderEngineerQuotePage createFromParcel(Parcel source) {
            return new TaskOrderEngineerQuotePage(source);
        }

        @Override
        public TaskOrderEngineerQuotePage[] newArray(int size) {
            return new TaskOrderEngineerQuotePage[size];
        }
    };

    /**
     * Nested Engineer with id, name and mobile phone, parcelled by itself so that the entry can
     * embed it with writeParcelable.
     */
    public static class Engineer implements Parcelable {
        private Integer id;
        private String name;
        private String mobilePhone;

        @Override
        public String toString() {
            return "Engineer{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", mobilePhone='" + mobilePhone + '\'' +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        /**
         * The only public constructor takes all three values.
         */
        public Engineer(Integer id, String name, String mobilePhone) {
            this.id = id;
            this.name = name;
            this.mobilePhone = mobilePhone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id goes through writeValue so null survives, then name and phone through
            // writeString; the constructor below reads the same order.
            dest.writeValue(this.id);
            dest.writeString(this.name);
            dest.writeString(this.mobilePhone);
        }

        protected Engineer(Parcel in) {
            this.id = (Integer) in.readValue(Integer.class.getClassLoader());
            this.name = in.readString();
            this.mobilePhone = in.readString();
        }

        /**
         * readParcelable in the outer class depends on this static CREATOR to rebuild the
         * Engineer.
         */
        public static final Parcelable.Creator<Engineer> CREATOR = new Parcelable.Creator<Engineer>() {
            @Override
            public Engineer createFromParcel(Parcel source) {
                return new Engineer(source);
            }

            @Override
            public Engineer[] newArray(int size) {
                return new Engineer[size];
            }
        };
    }

}
