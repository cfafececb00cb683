/*
 * Parcelable group with an id, a name and a list of members. Each member is a nested ListBean
 * holding a user id and a name. Both classes are filled through constructors and read through
 * getters. The outer class writes its id, its name and then the member list as a typed list. Its
 * Parcel constructor reads them back in that same order, using ListBean.CREATOR to rebuild each
 * member.
 */
package com.jalriza.bottomsheetlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupEmployeeModel implements Parcelable {

    private int gid;
    private String gname;
    private List<ListBean> list;

    @Override
    public String toString() {
        return "GroupEmployeeModel{" +
                "gid=" + gid +
                ", gname='" + gname + '\'' +
                ", list=" + list +
                '}';
    }

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public List<ListBean> getList() {
        return list;
    }

    public GroupEmployeeModel(int gid, String gname, List<ListBean> list) {
        this.gid = gid;
        this.gname = gname;
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.gname);
        // writeTypedList writes each member through its own writeToParcel. A null list is written
        // as null, and createTypedArrayList then returns null.
        dest.writeTypedList(this.list);
    }

    protected GroupEmployeeModel(Parcel in) {
        this.gid = in.readInt();
        this.gname = in.readString();
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<GroupEmployeeModel> CREATOR = new Creator<GroupEmployeeModel>() {
        @Override
        public GroupEmployeeModel createFromParcel(Parcel source) {
            return new GroupEmployeeModel(source);
        }

        @Override
        public GroupEmployeeModel[] newArray(int size) {
            return new GroupEmployeeModel[size];
        }
    };

    /**
     * Member entry: an int user id followed by a name, written and read in that order.
     */
    public static class ListBean implements Parcelable {

        private int uid;
        private String uname;


        public ListBean(int uid, String uname) {
            this.uid = uid;
            this.uname = uname;
        }

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "uid=" + uid +
                    ", uname='" + uname + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.uid);
            dest.writeString(this.uname);
        }

        protected ListBean(Parcel in) {
            this.uid = in.readInt();
            this.uname = in.readString();
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
