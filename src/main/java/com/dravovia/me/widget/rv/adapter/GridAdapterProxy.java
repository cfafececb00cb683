/*
 * Grid adapter whose view holders and view types come from the table's delegate, so the body cells
 * use the same supplier as the head row and the left column.
 */
package com.dravovia.me.widget.rv.adapter;

import android.view.View;

import com.dravovia.me.data.table.GridItem;

public class GridAdapterProxy<Data extends GridItem> extends GridAdapter<Data> {

    private AdapterDelegate<Data> delegate;

    public GridAdapterProxy(AdapterDelegate<Data> delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public ViewHolder<Data> newViewHolder(View view, int viewType) {
        return delegate.newViewHolder(view, viewType);
    }

    @Override
    public int getItemType(Data data, int position) {
        return delegate.getItemType(data, position);
    }
}
