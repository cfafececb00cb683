/*
 * Lets the table's adapters share one supplier of view types and view holders.
 */
package com.dravovia.me.widget.rv.adapter;

import android.view.View;

import com.dravovia.me.data.table.GridItem;

public interface AdapterDelegate<Data extends GridItem> {
    int getItemType(Data data, int position);

    BaseAdapter.ViewHolder<Data> newViewHolder(View view, int viewType);
}
