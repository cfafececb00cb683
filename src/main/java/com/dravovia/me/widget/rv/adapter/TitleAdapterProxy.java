/*
 * Adapter for the table's head row that takes its holders and view types from the delegate and
 * forces each new item view to the grid's cell size. The first list item, the corner cell, is left
 * out of the list and bound separately by the table view.
 */
package com.dravovia.me.widget.rv.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dravovia.me.data.table.GridItem;

public class TitleAdapterProxy<Data extends GridItem> extends BaseAdapter<Data> {
    private AdapterDelegate<Data> delegate;

    private int width;
    private int height;

    public TitleAdapterProxy(AdapterDelegate<Data> delegate, int width, int height) {
        super();
        this.delegate = delegate;
        this.width = width;
        this.height = height;
    }

    @Override
    public ViewHolder<Data> newViewHolder(View view, int viewType) {
        ViewHolder<Data> holder = delegate.newViewHolder(view, viewType);
        View itemView = holder.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Same sizing as the left column, so head cells line up with the grid's columns.
        params.width = width;
        params.height = height;
        itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public int getItemType(Data data, int position) {
        return delegate.getItemType(data, position);
    }

    // The first item is the fixed corner cell, so list positions are shifted by one
    @Override
    public void bindItem(ViewHolder<Data> holder, int position) {
        super.bindItem(holder, position + 1);
    }

    @Override
    public int getItemCount() {
        // For example, four head items give three rows, bound to items 1 to 3.
        return items.size() - 1;
    }
}
