/*
 * Feeds a RecyclerView with after-sales complaint entries, one inflated row per entry, with a
 * ViewHolder that looks up the row's views once. The adapter keeps its own copy of the entries,
 * and setItems, appendItems and clearItems change that copy and then redraw the whole list. On
 * bind, the entry at the position is fetched with a null fallback. Its status string is mapped to
 * a fixed label, and its nested task order fills the title, number, detail block, time and price
 * texts. One StringBuilder is reused by every formatter, and row clicks go to the listener with
 * the clicked row's position.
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
import com.jalriza.component_base.entity.aftersale.AfterSalesItem;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsAfterSalesListAdapter extends RecyclerView.Adapter<ComplaintsAfterSalesListAdapter.ViewHolder> {


    /**
     * Row layout used for every row; there is a single view type, so viewType is never consulted
     * when inflating.
     */
    private int layoutId = R.layout.item_order_pending;
    /**
     * The adapter's own list, filled from a copy in the constructor, so changes to the caller's
     * list only show up here through a set or append call.
     */
    private List<AfterSalesItem> items;

    /**
     * Shared scratch buffer for the format helpers; each helper empties it with setLength(0)
     * before appending and returns a new String, so one row's text never carries into the next.
     */
    private StringBuilder builder;
    private Context context;

    /**
     * Handed to every ViewHolder at creation; when it is null, clicks are ignored.
     */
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

    /**
     * Copies the given list rather than keeping it, so clearItems and later updates leave the
     * caller's list untouched.
     */
    public ComplaintsAfterSalesListAdapter(Context context, List<AfterSalesItem> items, OnItemClickListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>(items);
        this.builder = new StringBuilder();
        this.context = context;
    }

    /**
     * Replaces the contents in place, keeping the same list object, then redraws every row because
     * no finer change notification is sent.
     */
    public void setItems(List<AfterSalesItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds the entries to the end and redraws all rows, as when a further page of entries arrives.
     */
    public void appendItems(List<AfterSalesItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index at or past the end, so a bind for a stale position blanks the row
     * instead of throwing.
     */
    @Nullable
    public AfterSalesItem getItem(int index) {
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

    /**
     * Reached from onBindViewHolder for each visible position; a null entry leads to the texts
     * being blanked.
     */
    public void bindHolder(@NonNull ViewHolder holder, int position) {
        AfterSalesItem afterSalesItem = getItem(position);
        if (afterSalesItem == null) {
            clearViewHolder(holder);
        } else {
            bindItem(holder, afterSalesItem);
        }
    }

    private void bindItem(ViewHolder holder, @NonNull AfterSalesItem afterSalesItem) {
        AfterSalesItem.TaskOrder taskOrder = afterSalesItem.getTaskOrder();

        // Status values other than the three below clear the status text.
        String status = afterSalesItem.getStatus();
        switch (status) {
            case "pending":
                holder.status.setText("待受理");
                break;
            case "accepted":
                holder.status.setText("投诉受理中");
                break;
            case "completed":
                holder.status.setText("投诉完成");
                break;
            default:
                holder.status.setText("");
        }

        // Without a task order, only the status is bound and the task order fields are blanked.
        if (taskOrder == null) {
            holder.title.setText("");
            holder.orderNumber.setText("");
            holder.waterVolume.setText("");
            holder.emissionStandards.setText("");
            holder.endTime.setText("");
            holder.price.setText("");
            holder.desc.setText("");
            return;
        }

        // Empty or null titles become an empty string, so a recycled row never keeps the previous
        // entry's title.
        String title = taskOrder.getTitle();
        holder.title.setText(TextUtils.isEmpty(title) ? "" : title);

        String orderNumber = taskOrder.getOrderNumber();
        holder.orderNumber.setText(TextUtils.isEmpty(orderNumber) ? "" : orderNumber);

        bindTaskOrder(holder, taskOrder);

        holder.endTime.setText(formatAppointmentTime(taskOrder));
        holder.price.setText(formatPrice(taskOrder.getTotalAmount()));
    }

    /**
     * Chooses which detail block a row shows. Technical-support orders, matched on both big and
     * small class ignoring case, hide both blocks. For other orders, an empty description shows
     * the water volume and emission standard block, and a non-empty one shows the description
     * block.
     */
    private void bindTaskOrder(ViewHolder holder, @NonNull AfterSalesItem.TaskOrder taskOrder) {
        if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(taskOrder.getBigClass())
                && ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(taskOrder.getSmallClass())) {
            holder.descLayout.setVisibility(View.GONE);
            holder.waterVolumeLayout.setVisibility(View.GONE);
            return;
        }

        String description = taskOrder.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.waterVolume.setText(formatWaterVolume(taskOrder.getWaterVolume()));
            holder.emissionStandards.setText(formatEmissionStandard(taskOrder.getEmissionStandard()));
            // The two blocks are swapped only when the wanted one is hidden, so a recycled row
            // that already shows it is left as it is.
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
     * A null volume yields only the prefix; for 12.5 the result is the prefix, then "12.5" in
     * Double's default text form, then the unit suffix.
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
     * Drawing and scheme-writing orders, matched on big class alone, get one time prefix and every
     * other order gets the other; with no appointment time, only the prefix is shown.
     */
    private String formatAppointmentTime(AfterSalesItem.TaskOrder taskOrder) {
        String time;
        if (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(taskOrder.getBigClass())
                || ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(taskOrder.getBigClass())) {
            time = "交稿时间：";
        } else {
            time = "完工时间：";
        }
        if (TextUtils.isEmpty(taskOrder.getAppointmentTime())) {
            return time;
        }
        builder.setLength(0);
        return builder.append(time).append(taskOrder.getAppointmentTime()).toString();
    }

    /**
     * Negative amounts show only the currency sign; 80 shows as "￥80.0" because a double is
     * appended in its default text form.
     */
    private String formatPrice(double price) {
        if (price < 0) {
            return "￥";
        }
        builder.setLength(0);
        return builder.append("￥").append(price).toString();
    }

    /**
     * Used when no entry exists for the position; the order number, description and block
     * visibility are left as they were.
     */
    private void clearViewHolder(ViewHolder holder) {
        holder.title.setText("");
        holder.status.setText("");
        holder.waterVolume.setText("");
        holder.emissionStandards.setText("");
        holder.endTime.setText("");
        holder.price.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up its views once at creation and registers itself as the row's click handler.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, status, orderNumber,
                waterVolume, emissionStandards,
                endTime, price;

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
            // Title and status ids come from this module's R class and the rest from the base
            // module's R class; an id missing from the inflated row leaves its field null, since
            // findViewById returns null.
            title = itemView.findViewById(com.jalriza.component_orders.R.id.tv_title);
            status = itemView.findViewById(com.jalriza.component_orders.R.id.tv_status);
            waterVolume = itemView.findViewById(R.id.tv_water_volume);
            emissionStandards = itemView.findViewById(R.id.tv_emission_standards);
            endTime = itemView.findViewById(R.id.tv_end_time);
            price = itemView.findViewById(R.id.tv_price);
            waterVolumeLayout = itemView.findViewById(R.id.ll_water_volume);
            descLayout = itemView.findViewById(R.id.ll_desc);
            desc = itemView.findViewById(R.id.tv_desc);
            orderNumber = itemView.findViewById(R.id.tv_order_num);
        }

        @Override
        public void onClick(View view) {
            // Reports getLayoutPosition at click time, which matches the row's place on screen
            // even if the data changed after it was bound.
            if (listener != null) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }

    }
}
