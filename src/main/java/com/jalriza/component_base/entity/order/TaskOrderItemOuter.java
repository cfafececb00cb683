/*
 * Holds one page of task-order results (a total, paging numbers and a row list) and lets it travel
 * between Android components as a Parcelable. writeToParcel flattens the four Integer counters and
 * then the rows in a fixed order. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order. All fields are plain mutable state set by the full constructor or the
 * setters.
 */
package com.jalriza.component_base.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TaskOrderItemOuter implements Parcelable {

    private Integer total;
    private Integer pageCount;
    private Integer page;
    private Integer pageSize;
    /**
     * When read from a Parcel this becomes a fresh ArrayList filled in place, so after unparceling
     * it is a list object even though the constructor or setRows may store null.
     */
    private List<TaskOrderItem> rows;

    @Override
    public String toString() {
        return "TaskOrderItemOuter{" +
                "total=" + total +
                ", pageCount=" + pageCount +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", rows=" + rows +
                '}';
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<TaskOrderItem> getRows() {
        return rows;
    }

    public void setRows(List<TaskOrderItem> rows) {
        this.rows = rows;
    }

    public TaskOrderItemOuter(Integer total, Integer pageCount, Integer page, Integer pageSize, List<TaskOrderItem> rows) {
        this.total = total;
        this.pageCount = pageCount;
        this.page = page;
        this.pageSize = pageSize;
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed Integer with its type, so a null counter survives the round
        // trip, where writeInt would fail on unboxing. The order here must match the reads in the
        // Parcel constructor.
        dest.writeValue(this.total);
        dest.writeValue(this.pageCount);
        dest.writeValue(this.page);
        dest.writeValue(this.pageSize);
        dest.writeList(this.rows);
    }

    protected TaskOrderItemOuter(Parcel in) {
        this.total = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rows = new ArrayList<TaskOrderItem>();
        // The TaskOrderItem class loader lets readList resolve each element's class as it appends
        // entries to the list created just above.
        in.readList(this.rows, TaskOrderItem.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<TaskOrderItemOuter> CREATOR = new Parcelable.Creator<TaskOrderItemOuter>() {
        @Override
        public TaskOrderItemOuter createFromParcel(Parcel source) {
            return new TaskOrderItemOuter(source);
        }

        @Override
        public TaskOrderItemOuter[] newArray(int size) {
            return new TaskOrderItemOuter[size];
        }
    };
}
