/*
 * Binds activity messages to a RecyclerView, one row per MessagePage showing title, creation time
 * and cover image. The adapter keeps its own list, filled from a copy of the constructor's list
 * and changed only through replaceAll, appendAll and clear, each of which redraws every row. A tap
 * goes from the ViewHolder to the ActivityItemClickListener with the row's layout position, which
 * the caller can turn back into a row with getItem.
 */
package com.jalriza.component_message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityMsgListAdapter extends RecyclerView.Adapter<ActivityMsgListAdapter.ViewHolder> {
    private int layoutId = R.layout.item_activity_msg;
    private List<MessagePage> items;
    ActivityItemClickListener listener;
    private Context context;

    public ActivityMsgListAdapter(Context context, List<MessagePage> items, ActivityItemClickListener listener) {
        this.listener = listener;
        // Copying the list means later changes to the caller's list do not change the rows; a null
        // list throws here.
        this.items = new ArrayList<>(items);
        this.context = context;
    }

    public void replaceAll(List<MessagePage> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged redraws all rows, even though only the tail changed.
     */
    public void appendAll(List<MessagePage> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public MessagePage getItem(int position) {
        // Positions at or past the end give null, and onBindViewHolder then falls back to
        // clearItem.
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessagePage item = getItem(position);
        if (item == null) {
            clearItem(holder);
        } else {
            fillItem(holder, item);
        }
    }

    private void fillItem(ViewHolder holder, @NonNull MessagePage item) {
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        holder.timeView.setText(TextUtils.isEmpty(item.getCreationTime()) ? "" : item.getCreationTime());
        // Rows without a cover show the placeholder; all others load their cover through
        // GlideImageLoader into the same view.
        if (TextUtils.isEmpty(item.getCover())) {
            holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.placeholder);
        } else {
            GlideImageLoader.loadImage(holder.coverView.getContext(), item.getCover(), holder.coverView);
        }
    }

    /**
     * Resets every field that a recycled holder might still show from an earlier row.
     */
    private void clearItem(ViewHolder holder) {
        holder.titleView.setText("");
        holder.timeView.setText("");
        holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.placeholder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ActivityItemClickListener listener;
        ImageView coverView;
        TextView titleView, timeView;

        public ViewHolder(View itemView, ActivityItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            titleView = (TextView) view.findViewById(com.jalriza.component_message.R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            coverView = (ImageView) view.findViewById(R.id.iv_pic);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition is the row's place in the current layout, which the listener
                // can pass to getItem.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * 条目点击监听
     */
    public interface ActivityItemClickListener {
        void onItemClick(View view, int position);
    }
}
