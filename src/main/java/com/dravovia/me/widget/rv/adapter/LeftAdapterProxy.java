/*
 * Adapter for the table's left column that takes its holders and view types from the delegate. It
 * forces each new item view to a fixed width and height, which TableView takes from the grid's
 * cell size.
 */
package com.dravovia.me.widget.rv.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dravovia.me.data.table.GridItem;

public class LeftAdapterProxy<Data extends GridItem> extends BaseAdapter<Data> {

    private AdapterDelegate<Data> delegate;

    private int width;
    private int height;

    public LeftAdapterProxy(AdapterDelegate<Data> delegate, int width, int height) {
        super();
        this.delegate = delegate;
        this.width = width;
        this.height = height;
    }

    @Override
    public ViewHolder<Data> newViewHolder(View view, int viewType) {
        ViewHolder<Data> holder = delegate.newViewHolder(view, viewType);
        View itemView = holder.itemView;
        // These params exist because inflateViewHolder inflates against the parent, and overriding
        // them keeps left cells the same size as grid cells.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        params.height = height;
        itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public int getItemType(Data data, int position) {
        return delegate.getItemType(data, position);
    }
}
