/*
 * Parcelable tree of an organization. A top node with an id and a name holds branch offices,
 * employees and departments. A branch office holds departments and employees, a department holds
 * teams and employees, and a team holds employees. Each node writes its ints and strings first,
 * then its child lists with writeTypedList, and its Parcel constructor reads them in the same
 * order with the matching CREATOR, so a field change must be made in both methods. Employee stores
 * the ids and names of each level it sits under plus a selected flag, and two employees are equal
 * exactly when their uid values match.
 */
package com.jalriza.bottomsheetlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupEmployeeModel1 implements Parcelable {

    private int pid;
    private String pname;
    private List<BranchOffice> branchOffices;
    private List<Employee> employees;
    private List<Department> departments;

    /**
     * In the printed text, the labels list, mlist and dlist stand for branchOffices, employees and
     * departments.
     */
    @Override
    public String toString() {
        return "GroupEmployeeModel1{" +
                "pid=" + pid +
                ", pname='" + pname + '\'' +
                ", list=" + branchOffices +
                ", mlist=" + employees +
                ", dlist=" + departments +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is pid, pname, then the branch office, employee and department lists. The Parcel
     * constructor below reads them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pid);
        dest.writeString(this.pname);
        dest.writeTypedList(this.branchOffices);
        dest.writeTypedList(this.employees);
        dest.writeTypedList(this.departments);
    }

    protected GroupEmployeeModel1(Parcel in) {
        this.pid = in.readInt();
        this.pname = in.readString();
        // Each list is rebuilt with its element type's own CREATOR; a list that was written as
        // null comes back null.
        this.branchOffices = in.createTypedArrayList(BranchOffice.CREATOR);
        this.employees = in.createTypedArrayList(Employee.CREATOR);
        this.departments = in.createTypedArrayList(Department.CREATOR);
    }

    public static final Creator<GroupEmployeeModel1> CREATOR = new Creator<GroupEmployeeModel1>() {
        @Override
        public GroupEmployeeModel1 createFromParcel(Parcel source) {
            return new GroupEmployeeModel1(source);
        }

        @Override
        public GroupEmployeeModel1[] newArray(int size) {
            return new GroupEmployeeModel1[size];
        }
    };

    /**
     * Branch office node: an id and a name, then its departments and employees as child lists.
     */
    public static class BranchOffice implements Parcelable {

        private int cid;
        private String cname;
        private List<Department> departments;
        private List<Employee> employees;

        @Override
        public String toString() {
            return "BranchOffice{" +
                    "cid=" + cid +
                    ", cname='" + cname + '\'' +
                    ", list=" + departments +
                    ", mlist=" + employees +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.cid);
            dest.writeString(this.cname);
            // Departments come before employees, matching the reads in the constructor below.
            dest.writeTypedList(this.departments);
            dest.writeTypedList(this.employees);
        }

        protected BranchOffice(Parcel in) {
            this.cid = in.readInt();
            this.cname = in.readString();
            this.departments = in.createTypedArrayList(Department.CREATOR);
            this.employees = in.createTypedArrayList(Employee.CREATOR);
        }

        public static final Creator<BranchOffice> CREATOR = new Creator<BranchOffice>() {
            @Override
            public BranchOffice createFromParcel(Parcel source) {
                return new BranchOffice(source);
            }

            @Override
            public BranchOffice[] newArray(int size) {
                return new BranchOffice[size];
            }
        };
    }

    /**
     * Department node holding teams and employees under an id and a name.
     */
    public static class Department implements Parcelable {

        /**
         * When Gson parses JSON, did and dname also accept the keys pdid and pdname, so either key
         * spelling fills the same field.
         */
        @SerializedName(value = "did", alternate = "pdid")
        private int did;
        @SerializedName(value = "dname", alternate = "pdname")
        private String dname;
        private List<Team> teams;
        private List<Employee> employees;

        public int getDid() {
            return did;
        }

        public String getDname() {
            return dname;
        }

        @Override
        public String toString() {
            return "Department{" +
                    "did=" + did +
                    ", dname='" + dname + '\'' +
                    ", list=" + teams +
                    ", mlist=" + employees +
                    '}';
        }

        public List<Team> getTeams() {
            return teams;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.did);
            dest.writeString(this.dname);
            // Teams come before employees, the same order the Parcel constructor reads.
            dest.writeTypedList(this.teams);
            dest.writeTypedList(this.employees);
        }

        protected Department(Parcel in) {
            this.did = in.readInt();
            this.dname = in.readString();
            this.teams = in.createTypedArrayList(Team.CREATOR);
            this.employees = in.createTypedArrayList(Employee.CREATOR);
        }

        public static final Creator<Department> CREATOR = new Creator<Department>() {
            @Override
            public Department createFromParcel(Parcel source) {
                return new Department(source);
            }

            @Override
            public Department[] newArray(int size) {
                return new Department[size];
            }
        };
    }

    /**
     * Team node: an id, a name and the employees in the team.
     */
    public static class Team implements Parcelable {

        private int gid;
        private String gname;
        private List<Employee> employees;

        @Override
        public String toString() {
            return "Team{" +
                    "gid=" + gid +
                    ", gname='" + gname + '\'' +
                    ", list=" + employees +
                    '}';
        }

        public int getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }

        public List<Employee> getEmployees() {
            return employees;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.gid);
            dest.writeString(this.gname);
            dest.writeTypedList(this.employees);
        }

        protected Team(Parcel in) {
            this.gid = in.readInt();
            this.gname = in.readString();
            this.employees = in.createTypedArrayList(Employee.CREATOR);
        }

        public static final Creator<Team> CREATOR = new Creator<Team>() {
            @Override
            public Team createFromParcel(Parcel source) {
                return new Team(source);
            }

            @Override
            public Team[] newArray(int size) {
                return new Team[size];
            }
        };
    }

    /**
     * Record for one employee: its own uid and name, rid, and the id and name at each level from
     * pid/pname to gid/gname, plus a selected flag.
     */
    public static class Employee implements Parcelable {

        private int uid;
        private String uname;
        private int rid;
        private int pid;
        private String pname;
        private int cid;
        private String cname;
        private int did;
        private String dname;
        private int gid;
        private String gname;
        /**
         * Written as a single byte, 1 for true and 0 for false, and read back as true for any
         * non-zero byte.
         */
        private boolean selected;

        /**
         * Identity rests only on uid, so hash sets and maps treat two employees with the same uid
         * as one entry, even when names or the selected flag differ. equals and hashCode must keep
         * using that same field.
         */
        @Override
        public int hashCode() {
            return uid;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Because getClass is compared, a subclass instance never equals a plain Employee,
            // even when the uid matches.
            if (getClass() != obj.getClass())
                return false;

            Employee other = (Employee) obj;
            return uid == other.uid;
        }

        /**
         * Leaves every field at 0, null or false.
         */
        public Employee() {

        }

        @Override
        public String toString() {
            return "Employee{" +
                    "uid=" + uid +
                    ", uname='" + uname + '\'' +
                    ", rid=" + rid +
                    ", pid=" + pid +
                    ", pname='" + pname + '\'' +
                    ", cid=" + cid +
                    ", cname='" + cname + '\'' +
                    ", did=" + did +
                    ", dname='" + dname + '\'' +
                    ", gid=" + gid +
                    ", gname='" + gname + '\'' +
                    ", isSelected=" + selected +
                    '}';
        }

        public boolean isSelected() {
            return selected;
        }

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public int getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public int getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public int getDid() {
            return did;
        }

        public String getDname() {
            return dname;
        }

        public int getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twelve values in a fixed order. The Parcel constructor must read them back in the
            // same sequence, or every later field gets a shifted value.
            dest.writeInt(this.uid);
            dest.writeString(this.uname);
            dest.writeInt(this.rid);
            dest.writeInt(this.pid);
            dest.writeString(this.pname);
            dest.writeInt(this.cid);
            dest.writeString(this.cname);
            dest.writeInt(this.did);
            dest.writeString(this.dname);
            dest.writeInt(this.gid);
            dest.writeString(this.gname);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        protected Employee(Parcel in) {
            this.uid = in.readInt();
            this.uname = in.readString();
            this.rid = in.readInt();
            this.pid = in.readInt();
            this.pname = in.readString();
            this.cid = in.readInt();
            this.cname = in.readString();
            this.did = in.readInt();
            this.dname = in.readString();
            this.gid = in.readInt();
            this.gname = in.readString();
            this.selected = in.readByte() != 0;
        }

        public static final Creator<Employee> CREATOR = new Creator<Employee>() {
            @Override
            public Employee createFromParcel(Parcel source) {
                return new Employee(source);
            }

            @Override
            public Employee[] newArray(int size) {
                return new Employee[size];
            }
        };
    }
}
