/*
 * Lists withdrawal applications, one row each, with a status line, an amount line and a time line.
 * The adapter keeps its own copy of the items, which setItems, addItems and clear change. bindItem
 * turns each WithdrawApplicationItem into three labelled strings using one shared StringBuilder.
 * Row clicks reach OnRecordClickListener with the holder's layout position, which equals the item
 * index because this list has no header row.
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
import com.jalriza.component_base.entity.withdraw.WithdrawApplicationItem;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsRecordListAdapter extends RecyclerView.Adapter {

    private int layoutRes = R.layout.item_income_expenditure_detail;


    /**
     * Scratch buffer shared by the format methods. Each one clears it before use and returns a new
     * String.
     */
    private StringBuilder builder;
    private List<WithdrawApplicationItem> items;
    OnRecordClickListener listener;

    public WithdrawalsRecordListAdapter(Context context, List<WithdrawApplicationItem> items, OnRecordClickListener listener) {
        this.listener = listener;
        // Copying means changes to the caller's list do not reach the adapter until setItems or
        // addItems is called.
        this.items = new ArrayList<>(items);
        this.builder = new StringBuilder();
        this.context = context;
    }

    public void setItems(List<WithdrawApplicationItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<WithdrawApplicationItem> items) {
        // Appends to the end for paging, but refreshes the whole data set rather than only the new
        // range.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public WithdrawApplicationItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // An empty list, or any position past the end, gives null, and bindItem then blanks the
        // row.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private Context context;

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(layoutRes, parent, false), listener);
    }


    public void bindItem(@NonNull ViewHolder holder, int position) {
        WithdrawApplicationItem item = getItem(position);
        if (item == null) {
            resetHolder(holder);
            return;
        }

        bindItemView(holder, item);
    }

    private void bindItemView(ViewHolder holder, @NonNull WithdrawApplicationItem item) {
        holder.detailText.setText(formatStatus(item.getStatus()));
        // Every withdrawal takes money out of the wallet, so its amount is labelled as spending.
        holder.amountText.setText(formatAmount(Double.valueOf(item.getAmount()), "chargeOff"));
        holder.timeText.setText(formatTime(item.getCreationTime()));
    }

    /**
     * Known status codes are matched ignoring case and mapped to fixed text. Any other code is
     * shown as received, so "other" gives "状态：other". A null status gives the bare prefix.
     */
    private String formatStatus(String status) {
        if (status == null) return "状态：";
        builder.setLength(0);
        String content;
        if ("pending".equalsIgnoreCase(status)) {
            content = "审核中...";
        } else if ("auditFail".equalsIgnoreCase(status)) {
            content = "未通过审核";
        } else if ("audited".equalsIgnoreCase(status)) {
            content = "通过审核";
        } else if ("transferred".equalsIgnoreCase(status)) {
            content = "已转账";
        } else {
            content = status;
        }
        return builder.append("状态：").append(content).toString();
    }

    private String formatAmount(Double amount, String type) {
        String prefix;
        // Only a type equal to chargeOff, in any case, gets the expenditure prefix. Every other
        // value, null included, gets the income prefix. The amount is appended as a double, so 100
        // shows as "收入：100.0".
        if ("chargeOff".equalsIgnoreCase(type)) {
            prefix = "支出：";
        } else {
            prefix = "收入：";
        }
        builder.setLength(0);
        return builder.append(prefix).append(amount).toString();
    }

    /**
     * A null or empty time gives the bare prefix. Otherwise the time text is appended unchanged.
     */
    private String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "时间：";
        }
        builder.setLength(0);
        return builder.append("时间：").append(time).toString();
    }

    /**
     * Clears all three lines, so a recycled holder shows no stale text.
     */
    private void resetHolder(ViewHolder holder) {
        holder.detailText.setText("");
        holder.amountText.setText("");
        holder.timeText.setText("");
    }

    @Override
    public int getItemCount() {
        // No header row, so adapter positions and list indices are the same.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeText, amountText;
        TextView detailText;
        OnRecordClickListener listener;


        public ViewHolder(View itemView, OnRecordClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }


        public void bindViews(View view) {
            timeText = (TextView) view.findViewById(R.id.tv_time);
            amountText = (TextView) view.findViewById(R.id.tv_income_or_expenditure);
            detailText = (TextView) view.findViewById(R.id.tv_detail);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Because there is no header, this position can be passed directly to getItem.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnRecordClickListener {
        void onItemClick(View view, int position);
    }
}
