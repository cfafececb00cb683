/*
 * Backs a RecyclerView with a list of items. Each item's view type is used as the layout resource
 * to inflate, and each new item view is tagged with its holder and gets this adapter as its click
 * and long-click listener. A click is resolved back to the holder's current adapter position and
 * item before it reaches the optional listener. Subclasses supply holders and view types, and
 * append adds items at the end and notifies the inserted range.
 */
package com.dravovia.me.widget.rv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovia.me.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<Data> extends RecyclerView.Adapter implements View.OnClickListener,
        View.OnLongClickListener, DataAppender<Data> {

    public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder {
        /**
         * Set by bindData just before onBind runs, so onBind overrides can also read it later.
         */
        protected Data data;

        public void bindData(Data data) {
            this.data = data;
            onBind(data);
        }

        protected abstract void onBind(Data data);

        protected ViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected List<Data> items;
    /**
     * Optional; while it is null, clicks are ignored and long clicks return false, which leaves
     * them unconsumed.
     */
    private OnItemClickListener<Data> listener;

    public BaseAdapter() {
        this(null);
    }

    public BaseAdapter(OnItemClickListener<Data> listener) {
        this(new ArrayList<Data>(), listener);
    }

    public BaseAdapter(List<Data> list, OnItemClickListener<Data> listener) {
        // The list is held as given, not copied, and subclasses index into it directly.
        this.items = list;
        this.listener = listener;
    }

    public abstract ViewHolder<Data> newViewHolder(View view, int viewType);

    // The view type doubles as the layout resource to inflate
    public ViewHolder<Data> inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching it gives the view layout params, which the
        // left and title proxies then resize.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder<Data> holder = newViewHolder(itemView, viewType);
        // onClick and onLongClick find the holder through this tag and ignore any view that lacks
        // it.
        itemView.setTag(R.id.recycler_view_holder, holder);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        onHolderCreated(holder, itemView);
        return holder;
    }

    protected void onHolderCreated(ViewHolder<Data> holder, View view) {

    }

    public void bindItem(ViewHolder<Data> holder, int position) {
        holder.bindData(items.get(position));
    }

    public abstract int getItemType(Data data, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindItem((ViewHolder<Data>) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.recycler_view_holder);
        if (holder == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The position is read at click time, so it reflects changes made after binding.
        int adapterPosition = holder.getAdapterPosition();
        listener.onItemClick(holder, items.get(adapterPosition));
    }

    @Override
    public boolean onLongClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.recycler_view_holder);
        if (holder == null) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        int adapterPosition = holder.getAdapterPosition();
        listener.onItemLongClick(holder, items.get(adapterPosition));
        return true;
    }

    public interface OnItemClickListener<Data> {
        void onItemClick(ViewHolder<Data> holder, Data data);

        void onItemLongClick(ViewHolder<Data> holder, Data data);
    }

    @Override
    public void append(Collection<Data> list) {
        // The old size is the start of the inserted range: 5 items plus 3 appended notifies
        // positions 5 to 7.
        int i = items.size();
        items.addAll(list);
        notifyItemRangeInserted(i, list.size());
    }
}
