package com.dravovia.me.widget.rv.adapter;

import com.dravovia.me.data.table.GridItem;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits one set of items among the head, left and grid adapters, and supplies their holders and
 * view types.
 */
public abstract class DataDispatcher<Data extends GridItem> implements AdapterDelegate<Data> {
    private DataAppender<Data> headAppender;
    private DataAppender<Data> leftAppender;
    private DataAppender<Data> gridAppender;

    private List<Data> items = new LinkedList<>();

    private TableListener listener;

    /**
     * Dispatches right away, so items gathered before the appenders were set are delivered here.
     */
    void setAppenders(DataAppender<Data> headAppender, DataAppender<Data> leftAppender,
                      DataAppender<Data> gridAppender) {
        this.headAppender = headAppender;
        this.leftAppender = leftAppender;
        this.gridAppender = gridAppender;
        dispatch();
    }

    // Row 0 goes to the head, column 0 to the left side, the rest to the grid
    void dispatch() {
        if (items.size() == 0) {
            return;
        }
        List<Data> headList = new LinkedList<>();
        List<Data> leftList = new LinkedList<>();
        List<Data> gridList = new LinkedList<>();
        for (Data data : items) {
            int row = data.getRow();
            int col = data.getColumn();
            // A row-0 item goes to the head even in column 0, so the corner cell is part of the
            // head list.
            if (row == 0) {
                headList.add(data);
            } else {
                if (col == 0) {
                    leftList.add(data);
                } else {
                    gridList.add(data);
                }
            }
        }
        // All three appenders must be set by this point.
        headAppender.append(headList);
        leftAppender.append(leftList);
        gridAppender.append(gridList);
        // Cleared after delivery, so a later dispatch does not append the same items again.
        items.clear();
    }

    /**
     * Adds cells to the table. Once a TableView has taken this dispatcher they are dispatched at
     * once, and the title row's corner cell is put in place if it was missing.
     */
    public void addAll(Collection<Data> list) {
        items.addAll(list);
        if (headAppender != null && leftAppender != null && gridAppender != null) {
            dispatch();
            if (listener instanceof TableView) {
                ((TableView<?>) listener).attachHead();
            }
        }
    }

    void setListener(TableListener listener) {
        this.listener = listener;
    }
}
