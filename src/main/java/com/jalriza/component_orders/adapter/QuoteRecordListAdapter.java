/*
 * Feeds a RecyclerView with quote records, one row per record, and lets the caller replace, append
 * or clear the list, with a full redraw after each change. On bind, the record at the position
 * fills the title, order number, description, time and amount, and a missing record blanks the
 * row. Every bound row shows the description block and hides the water volume block, and the time
 * prefix depends on the record's big class. One StringBuilder is shared by the text helpers, and
 * clicks are passed to the listener with the row position.
 */
package com.jalriza.component_orders.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.entity.order.MyTaskOrderQuote;

import java.util.ArrayList;
import java.util.List;

public class QuoteRecordListAdapter extends RecyclerView.Adapter<QuoteRecordListAdapter.ViewHolder> {


    private int layoutId = R.layout.item_quote_record;
    /**
     * Own copy of the quotes, made in the constructor, so the caller's list is never modified
     * here.
     */
    private List<MyTaskOrderQuote> quotes;

    /**
     * Reused by joinLabel and formatAmount; each empties it with setLength(0) before appending and
     * returns a new String.
     */
    private StringBuilder builder;
    private Context context;

    OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public QuoteRecordListAdapter(Context context, List<MyTaskOrderQuote> quotes, OnItemClickListener listener) {
        this.listener = listener;
        this.quotes = new ArrayList<>(quotes);
        this.builder = new StringBuilder();
        this.context = context;
    }


    public void setQuotes(List<MyTaskOrderQuote> quotes) {
        this.quotes.clear();
        this.quotes.addAll(quotes);
        notifyDataSetChanged();
    }

    public void appendQuotes(List<MyTaskOrderQuote> quotes) {
        this.quotes.addAll(quotes);
        notifyDataSetChanged();
    }

    public void clearQuotes() {
        this.quotes.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null at or past the end, so a stale position blanks the row.
     */
    @Nullable
    public MyTaskOrderQuote getQuote(int index) {
        if (quotes == null || quotes.isEmpty()) {
            return null;
        }
        if (index >= quotes.size()) {
            return null;
        } else {
            return quotes.get(index);
        }
    }

    @NonNull
    public ViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view, listener);
    }

    /**
     * Written on each bind with the prefix for the row being bound and read right after, so it
     * holds only the last bound row's prefix, not one per row.
     */
    String timeLabel;

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        MyTaskOrderQuote quote = getQuote(position);
        if (quote == null) {
            clearViewHolder(holder);
        } else {
            bindQuote(holder, quote);
        }
    }


    /**
     * Sets every text on each call so a recycled row keeps nothing from its previous quote.
     */
    private void bindQuote(ViewHolder holder, @NonNull MyTaskOrderQuote quote) {
        String title = quote.getTitle();
        holder.title.setText(TextUtils.isEmpty(title) ? "" : title);

        holder.orderNumber.setText(joinLabel("订单编号：", quote.getOrderNumber()));

        bindDescription(holder, quote);

        // Drawing and scheme-writing big classes, compared ignoring case, take the first prefix;
        // all others take the second.
        if (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(quote.getBigClass())
                || ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(quote.getBigClass())) {
            timeLabel = "交稿时间：";
        } else {
            timeLabel = "完工时间：";
        }

        holder.endTime.setText(joinLabel(timeLabel, quote.getAppointmentTime()));
        holder.price.setText(formatAmount(quote.getAmount()));
    }

    /**
     * Always leaves the description block visible and the water volume block hidden, skipping the
     * change when the description block is already visible; an empty description shows blank text.
     */
    private void bindDescription(ViewHolder holder, @NonNull MyTaskOrderQuote quote) {
        String description = quote.getDescription();
        if (holder.descLayout.getVisibility() != View.VISIBLE) {
            holder.waterVolumeLayout.setVisibility(View.GONE);
            holder.descLayout.setVisibility(View.VISIBLE);
        }
        holder.desc.setText(emptyIfNull(description));
    }

    private String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Returns the label alone when the value is empty or null, and the value as given when the
     * label is empty; otherwise the label is followed by the value, so the order number prefix and
     * "A100" become one string.
     */
    private String joinLabel(@NonNull String label, String value) {
        if (TextUtils.isEmpty(label)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            return label;
        }
        builder.setLength(0);
        return builder.append(label).append(value).toString();
    }


    /**
     * Negative amounts show only the currency sign; 1500 shows as "￥1500.0" because a double is
     * appended in its default text form.
     */
    private String formatAmount(double amount) {
        if (amount < 0) {
            return "￥";
        }
        builder.setLength(0);
        return builder.append("￥").append(amount).toString();
    }


    /**
     * Resets the texts and makes the description block visible again, matching what
     * bindDescription shows for a bound row.
     */
    private void clearViewHolder(ViewHolder holder) {
        holder.title.setText("");
        holder.orderNumber.setText("");
        holder.status.setText("");
        holder.descLayout.setVisibility(View.VISIBLE);
        holder.endTime.setText("");
        holder.price.setText("");
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, status, endTime,
                price, desc, orderNumber;

        TextView waterVolume, emissionStandards;
        LinearLayout waterVolumeLayout, descLayout;

        OnItemClickListener listener;


        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View itemView) {
            // Title, status and order number ids come from this module's R class and the rest from
            // the base module's; any id missing from the row leaves its field null.
            title = itemView.findViewById(com.jalriza.component_orders.R.id.tv_title);
            status = itemView.findViewById(com.jalriza.component_orders.R.id.tv_status);
            orderNumber = itemView.findViewById(com.jalriza.component_orders.R.id.tv_order_number);
            endTime = itemView.findViewById(R.id.tv_end_time);
            price = itemView.findViewById(R.id.tv_price);
            waterVolumeLayout = itemView.findViewById(R.id.ll_water_volume);
            descLayout = itemView.findViewById(R.id.ll_desc);
            desc = itemView.findViewById(R.id.tv_desc);
            waterVolume = itemView.findViewById(R.id.tv_water_volume);
            emissionStandards = itemView.findViewById(R.id.tv_emission_standards);
        }

        @Override
        public void onClick(View view) {
            // Passes getLayoutPosition at click time, the row's current place on screen.
            if (listener != null) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }

    }
}
