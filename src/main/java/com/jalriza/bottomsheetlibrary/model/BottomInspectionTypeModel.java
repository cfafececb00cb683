/*
 * Holds one inspection type (id, name, and optional company and department ids) and carries it
 * across Android Parcels. SelectionManager reads its id, name and department id to build the
 * inspection picker's list.
 */
package com.jalriza.bottomsheetlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomInspectionTypeModel implements Parcelable {

    private int id;
    private String name;
    private Integer companyId;

    /**
     * A null department id marks a type that getInspectionSections lists for every department.
     */
    private Integer departmentId;

    public Integer getDepartmentId() {
        return departmentId;
    }

    /**
     * Leaves id at 0 and the name and ids null, since this class has no setters; only the Parcel
     * constructor fills real values.
     */
    public BottomInspectionTypeModel(){

    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or fields
        // come back shifted. writeValue is used for the Integer fields so that null survives the
        // round trip.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.companyId);
        dest.writeValue(this.departmentId);
    }

    protected BottomInspectionTypeModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.companyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.departmentId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<BottomInspectionTypeModel> CREATOR = new Creator<BottomInspectionTypeModel>() {
        @Override
        public BottomInspectionTypeModel createFromParcel(Parcel source) {
            return new BottomInspectionTypeModel(source);
        }

        @Override
        public BottomInspectionTypeModel[] newArray(int size) {
            return new BottomInspectionTypeModel[size];
        }
    };

    @Override
    public String toString() {
        return "BottomInspectionTypeModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", companyId=" + companyId +
                ", departmentId=" + departmentId +
                '}';
    }
}
