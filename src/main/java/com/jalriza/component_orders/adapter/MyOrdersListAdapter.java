/*
 * Feeds a RecyclerView with task orders, one inflated row per order, and keeps those rows in step
 * with status change events. The adapter holds its own copy of the orders and an optional fixed
 * status text set through setStatusByCode. When that text is empty, each row's status label is
 * worked out from the order's status code, quote mode, cancel request and paused flag. When it is
 * set, every row shows that text, and updateStatus removes orders whose status changes instead of
 * updating them. One StringBuilder is shared by all formatters, and row clicks reach the listener
 * with the row position.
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
import com.jalriza.component_base.status.OrderStatus;
import com.jalriza.component_base.status.ProgressStage;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.order.TaskOrderItem;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersListAdapter extends RecyclerView.Adapter<MyOrdersListAdapter.ViewHolder> {


    /**
     * Fixed status text for a list limited to one progress stage; empty or null means the list is
     * unfiltered and labels come from each order.
     */
    private String statusText;

    /**
     * The single row layout; viewType is not consulted when inflating.
     */
    private int layoutId = R.layout.item_order_ongoing;
    /**
     * Own copy of the orders, made in the constructor, so the caller's list is never changed by
     * this adapter.
     */
    private List<TaskOrderItem> items;

    /**
     * Reused by every formatter; each one resets it with setLength(0) before appending, then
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

    public MyOrdersListAdapter(Context context, List<TaskOrderItem> items, OnItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>(items);
        builder = new StringBuilder();
        this.context = context;
    }

    /**
     * Call this before rows are bound, since bindItem reads statusText on every bind and this
     * method triggers no redraw.
     */
    public void setStatusByCode(int statusCode) {
        this.statusText = ProgressStage.actionOf(statusCode);
    }

    public void setItems(List<TaskOrderItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Applies a change event to the first order whose id matches. Nothing happens for a null
     * event, an empty list, no match, or a status already equal to the event's, ignoring case.
     * Otherwise the order is updated in place or removed, depending on statusText, and all rows
     * redraw.
     */
    public void updateStatus(OrderStatusChangeEvent event) {
        if (event == null) {
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            TaskOrderItem orderItem = items.get(index);
            if (orderItem == null) {
                continue;
            }
            if (orderItem.getId() != event.getTaskOrderId()) {
                continue;
            }
            String status = orderItem.getStatus();
            if (status != null && status.equalsIgnoreCase(event.getStatus())) {
                continue;
            }
            // A list filtered by status drops the changed order; an unfiltered one just updates it
            if (TextUtils.isEmpty(statusText)) {
                orderItem.setStatus(event.getStatus());
            } else {
                items.remove(index);
            }
            notifyDataSetChanged();
            // Stopping after the first match matters because removing shifts later items down by
            // one, so continuing the loop would skip the next item.
            break;
        }
    }

    /**
     * Adds a further page to the end and redraws every row.
     */
    public void appendItems(List<TaskOrderItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();

    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null at or past the end, so bindHolder blanks the row instead of throwing.
     */
    @Nullable
    public TaskOrderItem getItem(int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (index >= items.size()) {
            return null;
        } else {
            return items.get(index);
        }
    }

    @NonNull
    public ViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view, listener);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        TaskOrderItem orderItem = getItem(position);
        if (orderItem == null) {
            clearViewHolder(holder);
        } else {
            bindItem(holder, orderItem);
        }
    }


    /**
     * Sets every text on each bind so a recycled row carries nothing from the order it last
     * showed.
     */
    private void bindItem(ViewHolder holder, @NonNull TaskOrderItem orderItem) {
        String title = orderItem.getTitle();
        holder.title.setText(TextUtils.isEmpty(title) ? "" : title);

        // With a fixed statusText, this text stands unless the order has a pending cancel request;
        // with none, setStatusLabel below replaces it.
        holder.status.setText(TextUtils.isEmpty(statusText) ? "" : statusText);
        if (TextUtils.isEmpty(statusText)) {
            setStatusLabel(holder.status, orderItem);
        } else {
            if (orderItem.isCancelApplication()) {
                holder.status.setText("等待中");
            } else {
                holder.status.setText(statusText);
            }
        }

        holder.orderNumber.setText(formatOrderNumber(orderItem.getOrderNumber()));

        bindTaskOrder(holder, orderItem);

        holder.endTime.setText(formatAppointmentTime(orderItem));
        holder.price.setText(formatPrice(orderItem.getTotalAmount()));

    }

    /**
     * Builds the per-order label when no fixed status text is set. Known status codes are checked
     * first, in the order shown. Any other code falls to the quote mode, where engineer-quoted
     * orders split into created and not created, and all other modes share one label. A pending
     * cancel request then replaces that label, and a paused flag of true overrides everything, so
     * a settled order that is also paused shows the paused label.
     */
    private void setStatusLabel(TextView status, TaskOrderItem orderItem) {
        String orderStatus = orderItem.getStatus();
        String quoteMode = orderItem.getQuoteMode();

        String label;
        if (OrderStatus.SERVICE_STARTED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "服务中";
        } else if (OrderStatus.SERVICE_ENDED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "服务完成";
        } else if (OrderStatus.COMPLETED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "服务完成";
        } else if (OrderStatus.SETTLED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "已结算";
        } else if (OrderStatus.CANCELLED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "已取消";
        } else if (OrderStatus.GRABBED.getCode().equalsIgnoreCase(orderStatus)) {
            label = "已抢单";
        } else {
            if ("engineerQuote".equalsIgnoreCase(quoteMode)) {
                if (OrderStatus.CREATED.getCode().equalsIgnoreCase(orderStatus)) {
                    label = "待报价";
                } else {
                    label = "已选定";
                }
            } else {
                label = "待抢单";
            }
        }

        if (orderItem.isCancelApplication()) {
            label = "等待中";

        }
        // getPaused can return null here, and null counts as not paused.
        status.setText(orderItem.getPaused() != null && orderItem.getPaused() ? "已挂起" : label);
    }

    /**
     * Technical-support orders, matched on big and small class ignoring case, hide both detail
     * blocks. Other orders show the description block when a description exists, and the water
     * volume and emission standard block when it does not.
     */
    private void bindTaskOrder(ViewHolder holder, @NonNull TaskOrderItem orderItem) {
        if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(orderItem.getBigClass())
                && ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(orderItem.getSmallClass())) {
            holder.descLayout.setVisibility(View.GONE);
            holder.waterVolumeLayout.setVisibility(View.GONE);
            return;
        }

        String description = orderItem.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.waterVolume.setText(formatWaterVolume(orderItem.getWaterVolume()));
            holder.emissionStandards.setText(formatEmissionStandard(orderItem.getEmissionStandard()));
            // Visibility is flipped only when the wanted block is hidden, so a recycled row
            // already showing it is left alone.
            if (holder.waterVolumeLayout.getVisibility() != View.VISIBLE) {
                holder.waterVolumeLayout.setVisibility(View.VISIBLE);
                holder.descLayout.setVisibility(View.GONE);
            }
        } else {
            if (holder.descLayout.getVisibility() != View.VISIBLE) {
                holder.waterVolumeLayout.setVisibility(View.GONE);
                holder.descLayout.setVisibility(View.VISIBLE);
            }
            holder.desc.setText(emptyIfNull(description));
        }
    }

    private String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * A null volume gives only the prefix; 30.0 gives the prefix, "30.0", then the unit suffix.
     */
    private String formatWaterVolume(Double waterVolume) {
        if (waterVolume == null) {
            return "水量：";
        }
        builder.setLength(0);
        return builder.append("水量：").append(waterVolume).append("吨/天").toString();
    }

    private String formatEmissionStandard(String emissionStandard) {
        if (TextUtils.isEmpty(emissionStandard)) {
            return "排放标准：";
        }
        builder.setLength(0);
        return builder.append("排放标准：").append(emissionStandard).toString();
    }

    /**
     * Drawing or scheme-writing big classes pick the first time prefix, and all others the second;
     * a missing appointment time leaves just the prefix.
     */
    private String formatAppointmentTime(TaskOrderItem orderItem) {
        String time;
        if (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(orderItem.getBigClass())
                || ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(orderItem.getBigClass())) {
            time = "交稿时间：";
        } else {
            time = "完工时间：";
        }
        if (TextUtils.isEmpty(orderItem.getAppointmentTime())) {
            return time;
        }
        builder.setLength(0);
        return builder.append(time).append(orderItem.getAppointmentTime()).toString();
    }

    /**
     * An empty or null number still shows the prefix, so the row keeps its label.
     */
    private String formatOrderNumber(String orderNumber) {
        if (TextUtils.isEmpty(orderNumber)) {
            return "订单编号：";
        }
        builder.setLength(0);
        return builder.append("订单编号：").append(orderNumber).toString();
    }

    /**
     * Negative amounts show only the currency sign; 99.5 shows as "￥99.5".
     */
    private String formatPrice(double price) {
        if (price < 0) {
            return "￥";
        }
        builder.setLength(0);
        return builder.append("￥").append(price).toString();
    }


    /**
     * Called for positions with no order; it resets every text but leaves block visibility as it
     * was.
     */
    private void clearViewHolder(ViewHolder holder) {
        holder.title.setText("");
        holder.status.setText("");
        holder.orderNumber.setText("");
        holder.desc.setText("");
        holder.waterVolume.setText("");
        holder.emissionStandards.setText("");
        holder.endTime.setText("");
        holder.price.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, status, waterVolume,
                emissionStandards, endTime, price, orderNumber;

        LinearLayout waterVolumeLayout, descLayout;
        TextView desc;

        OnItemClickListener listener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View itemView) {
            // Title, status and order number ids come from this module's R class and the others
            // from the base module's; a missing id leaves its field null.
            title = itemView.findViewById(com.jalriza.component_orders.R.id.tv_title);
            status = itemView.findViewById(com.jalriza.component_orders.R.id.tv_status);
            orderNumber = itemView.findViewById(com.jalriza.component_orders.R.id.tv_num);
            waterVolume = itemView.findViewById(R.id.tv_water_volume);
            emissionStandards = itemView.findViewById(R.id.tv_emission_standards);
            endTime = itemView.findViewById(R.id.tv_end_time);
            price = itemView.findViewById(R.id.tv_price);
            waterVolumeLayout = itemView.findViewById(R.id.ll_water_volume);
            descLayout = itemView.findViewById(R.id.ll_desc);
            desc = itemView.findViewById(R.id.tv_desc);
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
