/*
 * Parcelable result holder filled through setters. It carries a selected date string, one
 * employee, an inspection type, group and employee ids, and a start and end date. writeToParcel
 * and the Parcel constructor must keep the same field order: date, employee, the three ints, then
 * start and end dates. Any change to that order makes reads land on the wrong fields.
 */
package com.jalriza.bottomsheetlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的的时间回调数据实体类
 */

public class CallbackResult implements Parcelable {
    /**
     * 所选中的日期
     */
    private String selectedDate;
    /**
     * 当前选择的巡检员对象
     */
    private GroupEmployeeModel1.Employee employee;
    /**
     * 所选的巡检类型
     */
    private int inspectionType;
    /**
     * 所选的组
     */
    private int groupId;
    /**
     * 所选的人员
     */
    private int employeeId;
    /**
     * 所选的开始日期
     */
    private String startDate;
    /**
     * 所选的结束日期
     */
    private String endDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "CallbackResult{" +
                "mSelectedDate='" + selectedDate + '\'' +
                ", employee=" + employee +
                ", mSelectedInspectionType=" + inspectionType +
                ", mSelectedGroup=" + groupId +
                ", mSelectedEmployee=" + employeeId +
                ", mSelectedStartDate='" + startDate + '\'' +
                ", mSelectedEndDate='" + endDate + '\'' +
                '}';
    }

    /**
     * Fields stay null or 0 until their setters run.
     */
    public CallbackResult() {
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployee(GroupEmployeeModel1.Employee employee) {
        this.employee = employee;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setInspectionType(int inspectionType) {
        this.inspectionType = inspectionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectedDate);
        // The employee goes in as a nested Parcelable together with its class name; a null
        // employee is written as null.
        dest.writeParcelable(this.employee, flags);
        dest.writeInt(this.inspectionType);
        dest.writeInt(this.groupId);
        dest.writeInt(this.employeeId);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
    }

    protected CallbackResult(Parcel in) {
        this.selectedDate = in.readString();
        // Employee's class loader lets readParcelable find Employee's CREATOR when rebuilding the
        // nested object.
        this.employee = in.readParcelable(GroupEmployeeModel1.Employee.class.getClassLoader());
        this.inspectionType = in.readInt();
        this.groupId = in.readInt();
        this.employeeId = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
    }

    public static final Creator<CallbackResult> CREATOR = new Creator<CallbackResult>() {
        @Override
        public CallbackResult createFromParcel(Parcel source) {
            return new CallbackResult(source);
        }

        @Override
        public CallbackResult[] newArray(int size) {
            return new CallbackResult[size];
        }
    };
}
