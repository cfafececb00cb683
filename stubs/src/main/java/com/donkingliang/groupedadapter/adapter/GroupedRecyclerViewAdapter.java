// Stand-in for GroupedRecyclerViewAdapter (donkingliang, not served): only the members this app calls or overrides.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over groups: each group is an optional header, its children and an
 * optional footer, laid out one after the other. Subclasses say how many groups and children
 * there are, which layouts to inflate and how to bind them; the flat adapter positions are
 * worked out here. After changing the data, call notifyDataSetChanged().
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnChildClickListener mOnChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    // ---------------------------------------------------------------- structure

    private int groupItemCount(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupItemCount(g);
        }
        return count;
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position. */
    public int judgeType(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int size = groupItemCount(g);
            if (position < start + size) {
                int offset = position - start;
                if (hasHeader(g) && offset == 0) {
                    return TYPE_HEADER;
                }
                if (hasFooter(g) && offset == size - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_CHILD;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** The group that holds an adapter position, or -1. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            start += groupItemCount(g);
            if (position < start) {
                return g;
            }
        }
        return -1;
    }

    /** The child index, within its group, of an adapter position, or -1 for a header / footer. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int start = 0;
        for (int g = 0; g < groupPosition; g++) {
            start += groupItemCount(g);
        }
        int child = position - start - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemViewType(int position) {
        // The library sends this through getHeaderViewType, getFooterViewType and
        // getChildViewType, which a subclass can override and which return these constants by
        // default. Here the view type is always the judgeType result, so a subclass cannot add
        // view types of its own.
        return judgeType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = judgeType(position);
        int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (mOnChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        int group = getGroupPositionForPosition(adapterPosition);
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder,
                                group, getChildPositionForPosition(group, adapterPosition));
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- for subclasses

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);
}
