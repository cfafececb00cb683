/*
 * Lists wallet records as rows of detail remark, income or expense amount and time, one row per
 * item with no header. onCreateViewHolder and onBindViewHolder pass straight to createHolder and
 * bindPosition, which build and fill this class's ViewHolder. All three format helpers share one
 * StringBuilder, resetting it before each use, and each prefixes a fixed label to the value. Row
 * taps reach the ItemClickListener with the layout position, which equals the index in items.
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
import com.jalriza.component_base.entity.wallet.WalletItem;

import java.util.ArrayList;
import java.util.List;

public class IncomeExpenditureDetailsListAdapter extends RecyclerView.Adapter {
    private List<WalletItem> items;
    private int itemLayoutRes = R.layout.item_income_expenditure_detail;
    ItemClickListener listener;
    private Context context;
    private StringBuilder textBuilder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds this ViewHolder.
        bindPosition((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is copied, so it must not be null, and later setItems, addItems or clear affect
     * only the adapter's copy.
     */
    public IncomeExpenditureDetailsListAdapter(Context context, List<WalletItem> items, ItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>(items);
        textBuilder = new StringBuilder();
        this.context = context;
    }

    public void setItems(List<WalletItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<WalletItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public WalletItem getItem(int position) {
        if (items != null && !items.isEmpty()) {
            // An empty list or a position past the end gives null, and bindPosition then blanks
            // the row.
            if (position >= items.size()) {return null;}
            return items.get(position);
        } else {
            return null;
        }
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false), listener);
    }

    public void bindPosition(@NonNull ViewHolder holder, int position) {
        WalletItem item = getItem(position);
        // Blanking the three texts keeps a recycled row from showing a previous record.
        if (item == null) {bindEmpty(holder);}
        else {bindItem(holder, item);}
    }

    private void bindItem(ViewHolder holder, @NonNull WalletItem item) {
        holder.detailView.setText(formatRemark(item.getRemark()));
        holder.amountView.setText(formatAmount(item.getAmount(), item.getType()));
        holder.timeView.setText(formatTime(item.getCreationTime()));
    }

    private String formatRemark(String content) {
        // A null remark gives the label alone; otherwise the remark follows it.
        if (content == null) {return "明细：";}
        textBuilder.setLength(0);
        return textBuilder.append("明细：").append(content).toString();
    }

    private String formatAmount(double amount, String type) {
        // Type "chargeOff" in any letter case is labelled as expense and any other type, null
        // included, as income; a null type does not throw because the literal is the receiver of
        // equalsIgnoreCase.
        String detail = "chargeOff".equalsIgnoreCase(type) ? "支出：" : "收入：";
        textBuilder.setLength(0);
        // The double is appended with Java's default formatting, so an income of 25 becomes
        // "收入：25.0" and an expense of 3.5 becomes "支出：3.5".
        return textBuilder.append(detail).append(amount).toString();
    }

    private String formatTime(String content) {
        // A null or empty time gives the label alone.
        if (TextUtils.isEmpty(content)) {return "时间：";}
        textBuilder.setLength(0);
        return textBuilder.append("时间：").append(content).toString();
    }

    private void bindEmpty(ViewHolder holder) {
        holder.detailView.setText("");
        holder.amountView.setText("");
        holder.timeView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeView;//时间
        TextView amountView;//收支金额
        TextView detailView;//详情
        ItemClickListener listener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            timeView = (TextView) view.findViewById(R.id.tv_time);
            amountView = (TextView) view.findViewById(R.id.tv_income_or_expenditure);
            detailView = (TextView) view.findViewById(R.id.tv_detail);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
