/*
 * Lists Assist entries as rows holding only a title, taken from a copy of the constructor's list
 * that replaceAll later swaps as a whole. After setting a title, binding reads its line count and
 * sets the title view to 55dp for one line or 65dp for two, sizes converted to pixels at
 * construction. Taps reach the ProblemItemClickListener with the row's layout position, for use
 * with getItem.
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
import com.jalriza.component_base.entity.Assist;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ProblemListAdapter extends RecyclerView.Adapter<ProblemListAdapter.ViewHolder> {
    private int layoutId = R.layout.item_platform_rule;
    private List<Assist> items;
    ProblemItemClickListener listener;
    private int singleLineHeight, doubleLineHeight;

    public ProblemListAdapter(Context context, List<Assist> items, ProblemItemClickListener listener) {
        this.listener = listener;
        // Copying keeps the caller's list separate from the adapter's rows; a null list throws
        // here.
        this.items = new ArrayList<>(items);
        // Both heights are converted to pixels once, using the constructor's context, instead of
        // on every bind.
        singleLineHeight = AutoSizeUtils.dp2px(context, 55);
        doubleLineHeight = AutoSizeUtils.dp2px(context, 65);
    }

    public void replaceAll(List<Assist> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Nullable
    public Assist getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Positions at or past the end give null, so the holder is cleared instead of filled.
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
        Assist item = getItem(position);
        if (item == null) {
            clearItem(holder);
        } else {
            fillItem(holder, item);
        }
    }

    private void fillItem(ViewHolder holder, @NonNull Assist item) {
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // Line counts other than 1 or 2, including 0 while the text has not been laid out yet,
        // leave the height as it was, so a recycled holder keeps the height set for its previous
        // row.
        int loneCount = holder.titleView.getLineCount();
        ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
        if (loneCount == 1) {
            params.height = singleLineHeight;
        } else if (loneCount == 2) {
            params.height = doubleLineHeight;
        }
        // Setting the params back makes the view lay itself out again with the new height.
        holder.titleView.setLayoutParams(params);

    }

    /**
     * Only the text is reset; the title's height keeps its last value.
     */
    private void clearItem(ViewHolder holder) {
        holder.titleView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ProblemItemClickListener listener;
        TextView titleView;

        public ViewHolder(View itemView, ProblemItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            titleView = (TextView) view.findViewById(com.jalriza.component_message.R.id.tv_title);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * 条目点击监听
     */
    public interface ProblemItemClickListener {
        void onItemClick(View view, int position);
    }
}
