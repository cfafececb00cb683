/*
 * Lists platform rule news items in a RecyclerView, each row showing a numbered title such as 1、
 * followed by the item's title. The adapter keeps its own copy of the list; replaceItems,
 * appendItems and clear change it and then rebind every row. Binding goes through getItem, which
 * returns null past the end so that row is blanked. A tap anywhere on a row is passed to
 * PlatformRuleItemClickListener with the row's layout position.
 */
package com.jalriza.component_home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.news.NewsPageOuter;

import java.util.ArrayList;
import java.util.List;

public class PlatformRuleListAdapter extends RecyclerView.Adapter {

    private List<NewsPageOuter.NewsItem> items;
    PlatformRuleItemClickListener listener;
    private StringBuilder textBuilder;
    private Context context;

    private int layoutRes = R.layout.item_platform_rule;

    public PlatformRuleListAdapter(Context context,List<NewsPageOuter.NewsItem> items, PlatformRuleItemClickListener listener) {
        this.listener = listener;
        // The adapter's own ArrayList, so its clear and addAll never alter the caller's list.
        this.items = new ArrayList<>(items);
        this.textBuilder = new StringBuilder();
        this.context = context;
    }

    public void replaceItems(List<NewsPageOuter.NewsItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<NewsPageOuter.NewsItem> items) {
        // Appended items continue the numbering, because each row's number comes from its
        // position.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public NewsPageOuter.NewsItem getItem(int position){
        if (items==null || items.isEmpty()) {
            return null;
        }

        if (position>=items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(v, listener);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        // Null only when the position is past the end; such a row gets an empty title.
        NewsPageOuter.NewsItem account = getItem(position);

        if (account==null){
            bindEmpty(holder);
        }else {
            fillHolder(holder, account, position);
        }
    }

    private void fillHolder(ViewHolder holder, @NonNull NewsPageOuter.NewsItem item, int position) {
        // The shared builder is cleared for each row, and the number is position plus one. For
        // example, position 0 with title X renders 1、X. Because the number depends on position,
        // removing or inserting items needs a full rebind to renumber the rows.
        textBuilder.setLength(0);
        holder.titleView.setText(textBuilder.append(position+1).append("、").append(item.getTitle()).toString());
    }

    private void bindEmpty(ViewHolder holder) {
        holder.titleView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        PlatformRuleItemClickListener listener;

        TextView titleView;

        public ViewHolder(View itemView, PlatformRuleItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);

            // The whole row is clickable; onClick reports getLayoutPosition, which indexes this
            // adapter's list.
            itemView.setOnClickListener(this);
        }

        public void bindViews(View itemView) {
            titleView = itemView.findViewById(com.jalriza.component_home.R.id.tv_title);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {

                listener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public interface PlatformRuleItemClickListener {
        void onItemClick(View view, int position);
    }
}
