/*
 * Feeds a RecyclerView with refund records, each inflated from a shared order-row layout and
 * filled from the record's refund status and its nested task order. The list is copied at
 * construction and changed through setItems, addItems and clear, each of which redraws every row.
 * onBindViewHolder fetches the record with getItem and either blanks the row or hands it to
 * bindItem, which sets the texts and calls bindDescription to choose between the description block
 * and the water-volume block. All text helpers share one StringBuilder, which each resets before
 * use. Row clicks go back to the listener with the row's layout position.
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
import com.jalriza.component_base.entity.refundrecord.RefundRecordItem;

import java.util.ArrayList;
import java.util.List;

public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.ViewHolder> {
    /**
     * Comes from the base module's resources, so this row layout must hold every view id that
     * ViewHolder.bindViews looks up.
     */
    private int itemLayoutId = R.layout.item_order_ongoing;

    private List<RefundRecordItem> items;

    private Context context;

    /**
     * Every helper calls setLength(0) before writing and returns toString(), so each result is a
     * separate String before the next helper reuses the buffer.
     */
    private StringBuilder builder;

    /**
     * Each ViewHolder receives this reference when it is created, so assigning a new listener
     * later reaches only holders created after that.
     */
    OnItemClickListener listener;

    public RefundListAdapter(Context context, List<RefundRecordItem> items, OnItemClickListener listener) {
        this.listener = listener;
        // Copied so that later clear and addAll calls do not change the caller's list; passing
        // null throws here.
        this.items = new ArrayList<>(items);
        builder = new StringBuilder();
        this.context = context;
    }

    /**
     * Clears and refills the same list instance, so getItem and getItemCount keep reading one
     * list.
     */
    public void setItems(List<RefundRecordItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the appended ones.
     */
    public void addItems(List<RefundRecordItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public RefundRecordItem getItem(int position) {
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
    public RefundListAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so that the layout params are resolved.
        return new RefundListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RefundListAdapter.ViewHolder holder, final int position) {
        final RefundRecordItem item = getItem(position);
        if (item == null) {
            // Blanks the texts so that a recycled holder does not keep showing the previous
            // record.
            clearViews(holder);
            return;
        }

        bindItem(holder, item);

    }

    private void bindItem(ViewHolder holder, @NonNull RefundRecordItem item) {
        // The order may be null; each use below falls back to empty text or hidden blocks.
        RefundRecordItem.TaskOrder order = item.getTaskOrder();
        final String refundStatus = item.getRefundStatus();
        // Only these three statuses set a status text. Any other value clears whatever text the
        // recycled holder last showed.
        switch (refundStatus) {
            case "refunding": {
                holder.tvStatus.setText("退款中");
            }
            break;
            case "refundSuccess": {
                holder.tvStatus.setText("退款完成");
            }
            break;
            case "refundFail": {
                holder.tvStatus.setText("退款失败");
            }
            break;
            default: {
                holder.tvStatus.setText("");
            }
        }

        holder.tvTitle.setText(order == null || TextUtils.isEmpty(order.getTitle()) ? "" : order.getTitle());

        bindDescription(holder, item);
        holder.tvEndTime.setText(order == null ? "" : appointmentTimeText(order));

        holder.tvPrice.setText(order == null ? "" : priceText(order.getTotalAmount()));
    }

    /**
     * Hides both blocks when there is no order or the order is technical support. Otherwise an
     * empty description shows the water-volume block and a non-empty one shows the description
     * block.
     */
    private void bindDescription(ViewHolder holder, @NonNull RefundRecordItem item) {
        RefundRecordItem.TaskOrder order = item.getTaskOrder();
        if (order == null) {
            holder.llDesc.setVisibility(View.GONE);
            holder.llWaterVolume.setVisibility(View.GONE);
            return;
        }

        /**
         * 先检查是否为技术支持类型，有一些数据要特别处理
         */
        if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(order.getBigClass()) &&
                ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(order.getSmallClass())) {
            holder.llDesc.setVisibility(View.GONE);
            holder.llWaterVolume.setVisibility(View.GONE);
            return;
        }

        final String description = order.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.tvWaterVolume.setText(waterVolumeText(order.getWaterVolume()));
            holder.tvEmissionStandards.setText(emissionStandardText(order.getEmissionStandard()));

            // The swap runs only when the wanted block is not yet visible. If it already is, the
            // other block's visibility is left as the last bind set it.
            if (holder.llWaterVolume.getVisibility() != View.VISIBLE) {
                holder.llWaterVolume.setVisibility(View.VISIBLE);
                holder.llDesc.setVisibility(View.GONE);
            }
        } else {
            if (holder.llDesc.getVisibility() != View.VISIBLE) {
                holder.llWaterVolume.setVisibility(View.GONE);
                holder.llDesc.setVisibility(View.VISIBLE);
            }

            // The description is non-empty on this branch, so emptyIfNull returns it unchanged.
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
     * A null value gives the label alone. Otherwise the Double is appended through its toString,
     * so 3 prints as 3.0 between the label and the unit.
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
     * Only the big class is compared. Drawing and write-scheme orders get the first prefix, and
     * every other class gets the second.
     */
    private String appointmentTimeText(RefundRecordItem.TaskOrder order) {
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

    /**
     * A negative price shows only the currency sign. 0 gives the sign followed by 0.0, and 12.5
     * gives the sign followed by 12.5.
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
     * Resets six texts only; the block visibilities and the description text stay as the last bind
     * left them.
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
     * Finds its views once at creation, taking the title and status ids from the orders module's
     * resources and the rest from the base module's.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvStatus, tvWaterVolume, tvEmissionStandards, tvEndTime, tvPrice;
        LinearLayout llWaterVolume, llDesc;//水量的layout， 描述的layout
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
                // getLayoutPosition is the position from the latest layout pass, which can lag the
                // adapter data just after a change.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
