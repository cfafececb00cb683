/*
 * Shows a list of credit score records under a fixed table header row in a RecyclerView. Position
 * 0 is always the header, so each data item sits one position lower in the list than on screen:
 * getItemCount adds one and getItem subtracts one. The view type returned by getItemViewType is
 * itself a layout resource ID, which onCreateViewHolder uses to pick the holder class and
 * onBindViewHolder uses to skip binding the header. Item clicks go from each ViewHolder to the
 * ItemClickListener with the on-screen position, header included.
 */
package com.jalriza.component_me.adapter;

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
import com.jalriza.component_base.entity.creditscore.CreditScoreItem;
import com.jalriza.component_base.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CreditScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CreditScoreItem> items;
    private Context context;
    ItemClickListener listener;
    private int itemLayoutRes = R.layout.item_credit_score;
    private int headLayoutRes = R.layout.item_credit_score_th;
    /**
     * Shared builder reused by formatScore on every bind, so each use must reset its length first.
     */
    private StringBuilder textBuilder;

    /**
     * The incoming list is copied into a new ArrayList, so it must not be null, and later
     * setItems, addItems or clear change only the copy, not the caller's list.
     */
    public CreditScoreAdapter(Context context, List<CreditScoreItem> items, ItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>(items);
        textBuilder = new StringBuilder();
        this.context = context;
    }

    /**
     * Replaces all score rows and redraws the whole list; the header row stays at position 0.
     */
    public void setItems(List<CreditScoreItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<CreditScoreItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public CreditScoreItem getItem(int position) {
        if (items != null && !items.isEmpty()) {
            // With 3 items, screen position 1 maps to items.get(0) and position 3 to items.get(2);
            // position 4 or more returns null. onBindViewHolder never passes the header position 0
            // here.
            int dataPosition = position - 1;
            if (dataPosition >= items.size()){ return null;}
            return items.get(dataPosition);
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headLayoutRes) {
            // For the header the view type is the layout ID, so it is inflated directly; any other
            // type inflates the score row layout.
            return new ViewHolderTableHead(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false), listener);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind, so only score rows reach getItem; a null item clears the
        // row's texts rather than leaving recycled text behind.
        if (getItemViewType(position) == itemLayoutRes) {
            CreditScoreItem item = getItem(position);
            if (item == null) {
                bindEmpty((ViewHolder) holder);
            } else {
                bindItem((ViewHolder) holder, item);
            }
        }
    }

    private void bindItem(ViewHolder holder, @NonNull CreditScoreItem item) {
        try {
            // An empty normalized date shows as blank, and a creation time that fails to parse is
            // shown raw instead.
            String normalizeDate = DateUtil.normalizeDate(item.getCreationTime());
            holder.dateView.setText(TextUtils.isEmpty(normalizeDate) ? "" : normalizeDate);
        } catch (ParseException e) {
            holder.dateView.setText("" + item.getCreationTime());
        }
        holder.scoreView.setText(formatScore(item.getScore()));
    }

    /**
     * Score 5 becomes "+5分", a deduction of 5 "-5分" and a null score "未知". textBuilder is shared
     * across calls, so its length is reset before each use.
     */
    private String formatScore(Integer score) {
        if (score != null) {
            textBuilder.setLength(0);
            // Non-negative scores get a "+" sign, so 0 becomes "+0分"; negative numbers already
            // carry "-" when appended.
            return textBuilder.append(score < 0 ? "" : "+").append(score).append("分").toString();
        } else {
            return "未知";
        }
    }

    private void bindEmpty(ViewHolder holder) {
        holder.dateView.setText("");
        holder.scoreView.setText("");
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headLayoutRes;
        } else {
            return itemLayoutRes;
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public static class ViewHolderTableHead extends RecyclerView.ViewHolder {

        public ViewHolderTableHead(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;
        TextView scoreView;
        ItemClickListener listener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            dateView = (TextView) view.findViewById(com.jalriza.component_me.R.id.tv_item_date);
            scoreView = (TextView) view.findViewById(com.jalriza.component_me.R.id.tv_item_score);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The layout position counts the header, so tapping the first score row reports 1,
                // which getItem(1) maps back to the first item.
                listener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
