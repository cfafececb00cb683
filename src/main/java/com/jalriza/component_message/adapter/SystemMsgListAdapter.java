/*
 * Shows MessagePage items as rows with title, content and creation time, and passes each row tap
 * to an OnItemClickListener with the tapped position. The adapter keeps its own copy of the pages.
 * replacePages, addPages and clearPages change that copy and then redraw the whole list.
 * onCreateViewHolder and onBindViewHolder hand off to public inflate and bind methods built on the
 * nested ViewHolder. That holder looks up its three TextViews once and registers itself as the
 * row's click handler.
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
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.message.MessagePage;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListAdapter extends RecyclerView.Adapter {

    private Context context;
    OnItemClickListener listener;
    private List < MessagePage > pages;
    private int layoutId = R.layout.item_system_msg;

    public SystemMsgListAdapter(Context context, List < MessagePage > messagePages, OnItemClickListener clickListener){
        this.listener = clickListener;
        // Copies the list, so later changes to the caller's list leave the rows alone; a null
        // argument throws here.
        this.pages = new ArrayList < > (messagePages);
        this.context = context;
    }

    /**
     * Each of these mutators ends in notifyDataSetChanged(), so every visible row is rebound
     * instead of animating single changes.
     */
    public void replacePages(List < MessagePage > dataList) {
        this.pages.clear();
        this.pages.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addPages(List < MessagePage > dataList) {
        this.pages.addAll(dataList);
        notifyDataSetChanged();
    }
    public void clearPages() {
        this.pages.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public MessagePage getPage(int position) {
        // Returns null for an empty list or for a position at or past the end, e.g. position 3
        // with 3 pages; bindViewHolder then blanks the row.
        if (pages == null || pages.isEmpty()) {
            return null;
        } else if (position >= pages.size()) {
            return null;
        }
        return pages.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the holder gets the
        // adapter's listener.
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, int position) {
        MessagePage messagePage = getPage(position);
        if (messagePage == null) {
            // Blanking matters because holders are recycled and would otherwise keep an earlier
            // page's text.
            clearHolder(holder);
        } else {
            fillHolder(holder, messagePage);
        }
    }
    private void fillHolder(ViewHolder holder, @NonNull MessagePage messagePage) {
        // Null or empty fields become "", so each TextView is always overwritten.
        holder.titleView.setText(TextUtils.isEmpty(messagePage.getTitle()) ? "" : messagePage.getTitle());
        holder.contentView.setText(TextUtils.isEmpty(messagePage.getContent()) ? "" : messagePage.getContent());
        holder.timeView.setText(TextUtils.isEmpty(messagePage.getCreationTime()) ? "" : messagePage.getCreationTime());
    }

    private void clearHolder(ViewHolder holder) {
        holder.titleView.setText("");
        holder.timeView.setText("");
        holder.contentView.setText("");
    }



    @Override
    public int getItemCount() {
        return pages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        OnItemClickListener listener;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.listener = onItemClickListener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }
        public void bindViews(View itemView){
            // The title id comes from this module's R, while time and content come from
            // component_base's R.
            titleView = itemView.findViewById(com.jalriza.component_message.R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition() gives the row index that the listener can pass to getPage();
                // with no listener the tap is ignored.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
