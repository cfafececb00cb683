/*
 * Feeds a RecyclerView with task orders shown as overdue, using the same shared row layout, with
 * an extra order-number text. The list is copied at construction and changed through setItems,
 * addItems and clear, each of which redraws every row. onBindViewHolder fetches the order with
 * getItem and either blanks the row or passes it to bindItem, which fills the title, status,
 * number, time and price and calls bindDescription to choose the visible block. The text helpers
 * share one StringBuilder, which each resets before writing. Row clicks go to the listener with
 * the layout position.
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
import com.jalriza.component_base.entity.order.TaskOrderItem;

import java.util.ArrayList;
import java.util.List;

public class TimeOutOrdersListAdapter extends RecyclerView.Adapter<TimeOutOrdersListAdapter.ViewHolder> {
    /**
     * The same base-module layout as the refund list; it must also contain the tv_num view that
     * this holder looks up.
     */
    private int itemLayoutId = R.layout.item_order_ongoing;

    private List<TaskOrderItem> items;

    private Context context;

    /**
     * Shared by orderNumberText and the other helpers; each resets it with setLength(0) and
     * returns toString() before another helper runs.
     */
    private StringBuilder builder;

    /**
     * Every bound row shows this status; it is not reassigned in this class, so the isEmpty check
     * in bindItem keeps it.
     */
    private String overdueLabel = "已超时";

    /**
     * Handed to each ViewHolder at creation, so changing it afterwards reaches only holders
     * created later.
     */
    OnItemClickListener listener;

    public TimeOutOrdersListAdapter(Context context, List<TaskOrderItem> items, OnItemClickListener listener) {
        this.listener = listener;
        // Copied so that the caller's list is untouched by later updates; a null argument throws
        // here.
        this.items = new ArrayList<>(items);
        builder = new StringBuilder();
        this.context = context;
    }

    public void setItems(List<TaskOrderItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends, then rebinds every row through notifyDataSetChanged.
     */
    public void addItems(List<TaskOrderItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public TaskOrderItem getItem(int position) {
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
    public TimeOutOrdersListAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row; parent only supplies the layout
        // params.
        return new TimeOutOrdersListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimeOutOrdersListAdapter.ViewHolder holder, final int position) {
        final TaskOrderItem item = getItem(position);
        if (item == null) {
            // Empties the texts so that a recycled row does not show a stale order.
            clearViews(holder);
            return;
        }

        bindItem(holder, item);
    }

    private void bindItem(ViewHolder holder, @NonNull TaskOrderItem item) {
        holder.tvTitle.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        holder.tvStatus.setText(TextUtils.isEmpty(overdueLabel) ? "" : overdueLabel);

        // An empty number gives the label alone; a number such as A1 is appended after the label.
        holder.tvNum.setText(orderNumberText(item.getOrderNumber()));

        bindDescription(holder, item);

        holder.tvEndTime.setText(appointmentTimeText(item));

        holder.tvPrice.setText(priceText(item.getTotalAmount()));
    }

    /**
     * Technical-support orders hide both blocks. Otherwise an empty description shows the
     * water-volume texts and a non-empty one shows the description.
     */
    private void bindDescription(ViewHolder holder, @NonNull TaskOrderItem item) {
        /**
         * 先检查是否为技术支持类型，有一些数据要特别处理
         */
        if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(item.getBigClass()) &&
            ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(item.getSmallClass())) {
            holder.llDesc.setVisibility(View.GONE);
            holder.llWaterVolume.setVisibility(View.GONE);
            return;
        }

        final String description = item.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.tvWaterVolume.setText(waterVolumeText(item.getWaterVolume()));
            holder.tvEmissionStandards.setText(emissionStandardText(item.getEmissionStandard()));

            // The blocks are swapped only when the target block is not already visible; otherwise
            // the other block keeps its current visibility.
            if (holder.llWaterVolume.getVisibility() != View.VISIBLE) {
                holder.llWaterVolume.setVisibility(View.VISIBLE);
                holder.llDesc.setVisibility(View.GONE);
            }
        } else {
            if (holder.llDesc.getVisibility() != View.VISIBLE) {
                holder.llWaterVolume.setVisibility(View.GONE);
                holder.llDesc.setVisibility(View.VISIBLE);
            }

            holder.tvDesc.setText(emptyIfNull(description));
        }
    }

    private String emptyIfNull(@Nullable String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }

    /**
     * A null volume gives the bare label. A value of 2.5 prints as the label, 2.5 and the unit.
     */
    private String waterVolumeText(@Nullable Double waterVolume) {
        if (waterVolume == null) {
            return "水量：";
        }
        builder.setLength(0);
        builder.append("水量：").append(waterVolume).append("吨/天");
        return builder.toString();
    }

    private String emissionStandardText(@Nullable String standard) {
        if (TextUtils.isEmpty(standard)) {
            return "排放标准：";
        }
        builder.setLength(0);
        builder.append("排放标准：").append(standard);
        return builder.toString();
    }

    /**
     * Only the big class decides the prefix: drawing and write-scheme orders get the first, and
     * all others get the second.
     */
    private String appointmentTimeText(TaskOrderItem order) {
        final String prefix;
        if (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(order.getBigClass()) ||
            ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(order.getBigClass())) {
            prefix = "交稿时间：";
        } else {
            prefix = "完工时间：";
        }
        builder.setLength(0);
        builder.append(prefix).append(order.getAppointmentTime());

        return builder.toString();
    }

    private String orderNumberText(String orderNumber) {
        if (TextUtils.isEmpty(orderNumber)) {
            return "订单编号：";
        }

        builder.setLength(0);
        builder.append("订单编号：").append(orderNumber);

        return builder.toString();
    }

    /**
     * A negative amount shows the bare currency sign, and 0 shows the sign followed by 0.0.
     */
    private String priceText(double price) {
        if (price < 0) {
            return "￥";
        }

        builder.setLength(0);
        builder.append("￥").append(price);
        return builder.toString();
    }

    /**
     * tvNum, tvDesc and the block visibilities are not reset here.
     */
    private void clearViews(ViewHolder holder) {
        holder.tvTitle.setText("");
        holder.tvStatus.setText("");
        holder.tvWaterVolume.setText("");
        holder.tvEmissionStandards.setText("");
        holder.tvEndTime.setText("");
        holder.tvPrice.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds direct view references found once, so binding needs no lookups. The title, status and
     * number ids come from the orders module.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvStatus, tvWaterVolume, tvEmissionStandards, tvEndTime, tvPrice, tvNum;
        LinearLayout llWaterVolume, llDesc; //水量的layout， 描述的layout
        TextView tvDesc; //订单描述
        OnItemClickListener listener;


        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View rootView) {
            tvTitle = rootView.findViewById(com.jalriza.component_orders.R.id.tv_title);
            tvStatus = rootView.findViewById(com.jalriza.component_orders.R.id.tv_status);
            tvNum = rootView.findViewById(com.jalriza.component_orders.R.id.tv_num);
            tvWaterVolume = rootView.findViewById(R.id.tv_water_volume);
            tvEmissionStandards = rootView.findViewById(R.id.tv_emission_standards);
            tvEndTime = rootView.findViewById(R.id.tv_end_time);
            tvPrice = rootView.findViewById(R.id.tv_price);
            llWaterVolume = rootView.findViewById(R.id.ll_water_volume);
            llDesc = rootView.findViewById(R.id.ll_desc);
            tvDesc = rootView.findViewById(R.id.tv_desc);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition comes from the latest layout pass and can differ from the
                // adapter position right after a data change.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
