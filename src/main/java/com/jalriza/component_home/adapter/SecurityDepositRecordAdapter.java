/*
 * Shows a security deposit history as a table: position 0 is a fixed header row, and each later
 * position is one WalletItem. The view type is the layout resource id itself, so
 * onCreateViewHolder inflates whichever layout getItemViewType returned, and onBindViewHolder
 * fills only data rows. getItem and getItemCount both account for the header's offset of one. The
 * list is a private copy, changed by replaceItems, appendItems and clear, each of which rebinds
 * every row.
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
import com.jalriza.component_base.entity.wallet.WalletItem;
import com.jalriza.component_base.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SecurityDepositRecordAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WalletItem> items;
    SecurityDepositItemClickListener listener;
    private StringBuilder textBuilder;
    private Context context;

    private int itemLayoutRes = R.layout.item_security_deposit_record;
    //头部表头
    private int headerLayoutRes = R.layout.item_security_deposit_record_th;

    public SecurityDepositRecordAdapter(Context context,List<WalletItem> items, SecurityDepositItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>(items);
        this.textBuilder = new StringBuilder();
        this.context = context;
    }

    public void replaceItems(List<WalletItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<WalletItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public WalletItem getItem(int position){
        if (items==null || items.isEmpty()) {
            return null;
        }

        // Data rows are shifted by the header: adapter position p maps to list index p-1, so
        // position 1 is the first WalletItem. Callers must pass a position of 1 or more, and the
        // bind path only calls this for data rows.
        if ((position-1)>=items.size()) {
            return null;
        }

        return items.get(position-1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Using layout ids as view types lets one comparison choose both the layout and the holder
        // class. The header holder gets no listener.
        if (viewType == headerLayoutRes) {
            View   v = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            return new ViewHolderTh(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            return new ViewHolder(v, listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        int type = getItemViewType(position);
        // The header row has nothing to bind, so only data rows are filled.
        if (type == itemLayoutRes) {
            ViewHolder holder = (ViewHolder) holder1;
            WalletItem account = getItem(position);

            if (account==null){
                bindEmpty(holder);
            }else {
                fillHolder(holder, account);
            }

            // The last data row hides its divider with INVISIBLE, which keeps its space. Every
            // other row sets it visible again, which resets recycled rows.
            if (position==(getItemCount()-1)) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the list is empty.
        if (position == 0) {
            return headerLayoutRes;
        }else {
            return itemLayoutRes;
        }
    }


    private void fillHolder(ViewHolder holder, @NonNull WalletItem item) {
        holder.amountView.setText(formatAmount(item.getAmount()));
        // If normalizeDate throws, the raw creation time is shown as text instead.
        try {
            String normalizedTime = DateUtil.normalizeDate(item.getCreationTime());
            holder.dateView.setText(normalizedTime);
        } catch (Exception e) {
            holder.dateView.setText(""+item.getCreationTime());
        }

        // Type enter reads 退还保证金; any other type, including null, reads 用户缴纳.
        if ("enter".equalsIgnoreCase(item.getType())){
            holder.operatingView.setText("退还保证金");
        }else {
            holder.operatingView.setText("用户缴纳");
        }
    }

    private String formatAmount(double price) {
        // A negative amount shows only the currency sign. For example, 500.0 shows ￥500.0.
        if (price < 0) {
            return "￥";
        }
        textBuilder.setLength(0);
        return textBuilder.append("￥").append(price).toString();
    }

    private void bindEmpty(ViewHolder holder) {
        holder.amountView.setText("");
        holder.dateView.setText("");
        holder.operatingView.setText("");
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, so an empty list still shows one row.
        return items.size()+1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        SecurityDepositItemClickListener listener;

        TextView dateView;
        TextView operatingView;
        TextView amountView;

        View dividerView;

        public ViewHolder(View itemView, SecurityDepositItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);

            itemView.setOnClickListener(this);
        }

        public void bindViews(View itemView) {
            dateView = itemView.findViewById(R.id.tv_date);
            operatingView = itemView.findViewById(R.id.tv_operating);
            amountView = itemView.findViewById(R.id.tv_amount);
            dividerView = itemView.findViewById(R.id.view_line);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {

                // The position passed to the listener is the layout position, which counts the
                // header, so the list index is one less.
                listener.onItemClick(view, getLayoutPosition());
            }
        }
    }


    public static class ViewHolderTh extends RecyclerView.ViewHolder{

        public ViewHolderTh(View itemView) {
            super(itemView);

        }

    }


    public interface SecurityDepositItemClickListener {
        void onItemClick(View view, int position);
    }
}
