package com.dravovia.me.widget.rv.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list that holds a table's grid; it scrolls both ways with a TableLayoutManager.
 */
public class TableRecyclerView extends RecyclerView {

    public TableRecyclerView(Context context) {
        super(context);
    }

    public TableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
