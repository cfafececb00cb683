/*
 * Shows task orders in a RecyclerView and keeps its own copy of the list, which replaceItems,
 * appendItems, removeItemById, updateStatus, markCancelled and clear change before asking the view
 * to rebind. Binding goes through bindHolder: a missing item blanks the row through bindEmpty, and
 * otherwise fillHolder fills it, handing the status label to setStatusText and the service block
 * to fillServiceFields. Three settings steer each row: localCounting toggles the cancel button and
 * the per-item local count, showTotalAmount toggles the price, and canGrab together with the login
 * state read at construction gates the 已被抢 label. The text helpers share one StringBuilder.
 */
package com.jalriza.component_home.adapter;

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
import com.jalriza.component_base.status.WorkflowStatus;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.entity.OrderStatusChangeEvent;
import com.jalriza.component_base.entity.order.TaskOrderItem;
import com.jalriza.component_base.util.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务订单列表
 */
public class GrabOrdersListAdapter extends RecyclerView.Adapter {

    /**
     * Private copy that every mutator edits before notifying the view; getItemCount and getItem
     * read only this list.
     */
    private List<TaskOrderItem> items;
    GrabOrdersItemClickListener listener;
    /**
     * Scratch buffer shared by formatWaterVolume, formatEmissionStandard, formatDeadline and
     * formatPrice. Each helper clears it first and returns a fresh String, so one helper's result
     * is not changed by the next call.
     */
    private StringBuilder textBuilder;
    private Context context;

    private boolean showTotalAmount;

    private int itemLayoutRes = R.layout.item_order_pending;

    /**
     * When true, rows show the cancel button and each item's local count is stamped 0. When false,
     * the button is hidden and the count is 1.
     */
    private boolean localCounting = false;
    
    /**
     * Read once from LoginManager in the constructor, so logging in or out later does not change
     * it for this adapter instance.
     */
    private boolean grabFeatureEnabled = false;
    
    /**
     * Second gate for the 已被抢 label, alongside grabFeatureEnabled.
     */
    private boolean canGrab = false;

    public GrabOrdersListAdapter(Context context, List<TaskOrderItem> items, GrabOrdersItemClickListener listener) {
        this.listener = listener;
        // The adapter's own ArrayList, so its clear and addAll never alter the caller's list. The
        // items passed here do not get a local count stamped, unlike those passed to replaceItems
        // or appendItems.
        this.items = new ArrayList<>(items);
        this.textBuilder = new StringBuilder();
        this.context = context;
        this.grabFeatureEnabled = LoginManager.isLoggedIn();
    }

    public void setCanGrab(boolean canGrab) {
        // Does not notify the view, so rows already on screen keep their label until they are
        // rebound.
        this.canGrab = canGrab;
    }

    public void setShowTotalAmount(boolean show) {
        // Does not notify the view either; the price visibility follows at the next bind.
        this.showTotalAmount = show;
    }

    public void replaceItems(List<TaskOrderItem> items) {
        for (int i = 0; i < items.size(); i++) {
            // The local count is written onto the incoming objects themselves, so the caller's
            // items see it too.
            items.get(i).setLocalCount(localCounting?0:1);
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLocalCounting(boolean localCounting) {
        this.localCounting = localCounting;
        // Restamps every current item to match the new mode, then rebinds all rows so the cancel
        // button follows.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setLocalCount(localCounting?0:1);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first item whose id matches and skips null entries. An unknown id leaves
     * both the list and the view untouched.
     */
    public void removeItemById(int id){
        if (items==null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i< items.size(); i++) {
            TaskOrderItem item = items.get(i);
            if (item==null){
                continue;
            }
            if (item.getId()==id) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Linear scan by id that skips null entries; returns false for an empty list.
     */
    public boolean containsId(int id){
        if (items == null || items.isEmpty()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            TaskOrderItem item = items.get(i);
            if (item == null){
                continue;
            }
            if (item.getId() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 更新订单状态
     * @param event 状态变更事件
     */
    public void updateStatus(OrderStatusChangeEvent event) {
        if (event == null) {
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i< items.size(); i++) {
            TaskOrderItem item = items.get(i);
            if (item==null){
                continue;
            }
            // An item matches when its id equals the event's task order id and its status differs,
            // ignoring case; a null current status counts as different. Only the first match is
            // updated, and an event whose status already equals the item's causes no rebind.
            if (item.getId()==event.getTaskOrderId()  && (item.getStatus() == null || !item.getStatus().equalsIgnoreCase(event.getStatus()))) {
                item.setStatus(event.getStatus());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * New items get the local count of the current mode. The whole list is rebound, not only the
     * appended range.
     */
    public void appendItems(List<TaskOrderItem> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setLocalCount(localCounting?0:1);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public TaskOrderItem getItem(int position){
        if (items==null || items.isEmpty()) {
            return null;
        }

        // Positions at or past the end give null, which bindHolder turns into a blank row. For
        // example, with 3 items, position 3 returns null.
        if (position>=items.size()) {
            return null;
        }

        return items.get(position);
    }

    /**
     * Sets the status only locally, to APPLY_CANCELLED, marks the cancel application pending (the
     * row shows 等待中, as after a reload) and refreshes just that row. A position past the end
     * does nothing.
     */
    public void markCancelled(int position){
        TaskOrderItem item = getItem(position);
        if (item==null){
            return;
        }

        item.setStatus(WorkflowStatus.APPLY_CANCELLED.getCode());
        item.setCancelApplication(true);
        // Rebinds only this row. setStatusText shows 等待中 for the pending cancel application unless
        // the paused or 已被抢 rule overwrites it.
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new ViewHolder(v, listener);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        TaskOrderItem item = getItem(position);

        if (item==null){
            bindEmpty(holder);
        }else {
            fillHolder(holder, item);
        }
    }

    private void fillHolder(ViewHolder holder, @NonNull TaskOrderItem item) {
        // Visibility is set on every bind, so a recycled row never keeps the previous mode's
        // cancel button state.
        if (localCounting) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        }else {
            holder.cancelButton.setVisibility(View.GONE);
        }
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle())? "":item.getTitle());
        String quoteMode = item.getQuoteMode();
        setStatusText(holder.statusView, item);

        holder.orderNumView.setText(TextUtils.isEmpty(item.getOrderNumber())? "":item.getOrderNumber());
        fillServiceFields(holder, item);
        //（截止日期）
        holder.endTimeView.setText(formatDeadline(item));
        // engineerQuote orders never show a price. Other orders show it only while showTotalAmount
        // is set. For example, a total of 1200.0 renders as ￥1200.0, and a negative total shows ￥
        // alone.
        if ("engineerQuote".equalsIgnoreCase(quoteMode)){
            if (holder.priceView.getVisibility()!=View.GONE) {
                holder.priceView.setVisibility(View.GONE);
            }
        }else {
            if (showTotalAmount) {
                if (holder.priceView.getVisibility()!=View.VISIBLE) {
                    holder.priceView.setVisibility(View.VISIBLE);
                }
                holder.priceView.setText(formatPrice(item.getTotalAmount()));
            }else {
                if (holder.priceView.getVisibility()!=View.GONE) {
                    holder.priceView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void fillServiceFields(ViewHolder holder,@NonNull TaskOrderItem item) {
        // Technical-support orders are matched on both big and small class, ignoring case. For
        // them, the water-volume block and the description block are both hidden.
        if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(item.getBigClass())
                && ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(item.getSmallClass())){
            //“技术支持”不显示排水量、排放标准、服务描述
            holder.descLayout.setVisibility(View.GONE);
            holder.waterVolumeLayout.setVisibility(View.GONE);
        }else {
            String desc = item.getDescription();
            // Without a description, the row shows water volume and emission standard; with one,
            // it shows the description instead. Each branch swaps the two layouts only when its
            // own layout is not yet visible, and refreshes the text on every bind.
            if (TextUtils.isEmpty(desc)){
                //水量，排放标准
                holder.waterVolumeView.setText(formatWaterVolume(item.getWaterVolume()));
                holder.emissionView.setText(formatEmissionStandard(item.getEmissionStandard()));
                if (holder.waterVolumeLayout.getVisibility()!=View.VISIBLE) {
                    holder.waterVolumeLayout.setVisibility(View.VISIBLE);
                    holder.descLayout.setVisibility(View.GONE);
                }
            }else {
                //服务描述
                if (holder.descLayout.getVisibility()!=View.VISIBLE) {
                    holder.waterVolumeLayout.setVisibility(View.GONE);
                    holder.descLayout.setVisibility(View.VISIBLE);
                }
                holder.descView.setText(nonNullText(desc));
            }
        }
    }


    /**
     * 统一设置状态文本显示。
     * 显示优先级：已被抢 > 已挂起 > 等待中 > 基础状态文本。
     *
     * @param statusView 目标 TextView
     * @param item 任务明细数据
     */
    private void setStatusText(TextView statusView, TaskOrderItem item) {
        String status = item.getStatus();
        String quoteMode = item.getQuoteMode();
        // 核心基础状态文本
        String baseStatusText;
        // The base text comes from the first status code that matches, ignoring case. Unmatched
        // statuses fall back by quote mode: for engineerQuote, CREATED reads 待报价 and anything else
        // reads 已选定; other modes read 待抢单.
        if (OrderStatus.SERVICE_STARTED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "服务中";
        } else if (OrderStatus.SERVICE_ENDED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "服务完成";
        } else if (OrderStatus.COMPLETED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "服务完成"; // COMPLETED 与 SERVICE_ENDED 共享展示文案
        } else if (OrderStatus.SETTLED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "已结算";
        } else if (OrderStatus.CANCELLED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "已取消";
        } else if (WorkflowStatus.APPLY_CANCELLED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = WorkflowStatus.APPLY_CANCELLED.getLabel();
        } else if (OrderStatus.GRABBED.getCode().equalsIgnoreCase(status)) {
            baseStatusText = "已抢单";
        } else {
            // engineerQuote：CREATED 为待报价，否则为已选定；其它报价模式为待抢单
            if ("engineerQuote".equalsIgnoreCase(quoteMode)) {
                baseStatusText = (OrderStatus.CREATED.getCode().equalsIgnoreCase(status))?"待报价":"已选定";
            } else {
                baseStatusText = "待抢单";
            }
        }

        // The three checks below run in order, and each overwrites the text before it, which is
        // how the priority is enforced. For example, an item with a pending cancel application
        // that is also paused shows 已挂起, and if isGrabbable also holds, it shows 已被抢.
        String finalText = baseStatusText;

        // 已申请取消，显示等待中
        if (item.isCancelApplication()) {
            finalText = "等待中";
        }
        // 是否已挂起
        if (item.getPaused()!=null && item.getPaused()) {
            finalText = "已挂起";
        }
        // 是否已被抢
        if (isGrabbable(status, quoteMode, item.getSubStatus())) {
            finalText = "已被抢";
        }      

        statusView.setText(finalText);
    }

    /**
     * 判断订单是否展示“已被抢”状态。
     * @param status 当前订单主状态
     * @param quoteMode 报价模式
     * @param subStatus 子状态
     * @return true 表示应显示“已被抢”
     */
    private boolean isGrabbable(@NonNull String status,@NonNull String quoteMode, @Nullable Integer subStatus) {
        // Both the login state captured at construction and canGrab must be true; otherwise no row
        // shows 已被抢.
        if (!grabFeatureEnabled || !canGrab) {
            return false;
        }

        if (OrderStatus.CANCELLED.getCode().equalsIgnoreCase(status)){
            //已取消
            return false;
        }

        // Non-engineerQuote orders need a status at or after GRABBED, plus either a null subStatus
        // or COMPLETED with subStatus 0. For example, GRABBED with a null subStatus passes, while
        // GRABBED with subStatus 0 fails. engineerQuote orders need a status at or after SELECTED
        // and must pass isPendingQuote.
        if (!"engineerQuote".equalsIgnoreCase(quoteMode)) {
            // 非 engineerQuote：不早于“已抢单”且满足已完成判定
            return !isBeforeGrabbed(status) && isCompletedWithoutFlag(status, subStatus);
        }

        // engineerQuote：不早于“已选定”且满足待报价判定
        return !isBeforeSelected(status) && isPendingQuote(status, subStatus);
    }

    /**
     * 是否为“已抢单”之前状态
     * @param status 状态字符串
     * @return true 表示仍处于“已抢单”之前
     */
    private boolean isBeforeGrabbed(String status) {
        // Order comes from WorkflowStatus ids: a status whose id is below GRABBED's counts as
        // earlier.
        return WorkflowStatus.idOfCode(status) < WorkflowStatus.GRABBED.getId();
    }

    /**
     * 是否为“已选定”之前状态
     * @param status 状态字符串
     * @return true 表示仍处于“已选定”之前
     */
    private boolean isBeforeSelected(String status) {
        return WorkflowStatus.idOfCode(status) < WorkflowStatus.SELECTED.getId();
    }

    /**
     * 子状态为空，或处于已完成状态且子状态为 0。
     * @param status 当前订单状态
     * @param subStatus 子状态
     */
    private boolean isCompletedWithoutFlag(@NonNull String status, Integer subStatus) {
        // A missing subStatus is accepted whatever the status is.
        if (subStatus==null){
            return true;
        }
        return WorkflowStatus.idOfCode(status)==WorkflowStatus.COMPLETED.getId() && subStatus==0;
    }

    /**
     * 子状态为空，或处于 CREATED / SELECTED / COMPLETED 且子状态为 0。
     * @param status 当前状态
     * @param subStatus 子状态
     */
    private boolean isPendingQuote(@NonNull String status, Integer subStatus) {
        if (subStatus==null){
            return true;
        }
        // With a subStatus present, only 0 qualifies, and only under CREATED, SELECTED or
        // COMPLETED. For example, SELECTED with subStatus 1 returns false.
        if (WorkflowStatus.idOfCode(status)==WorkflowStatus.CREATED.getId() && subStatus==0) {
            return true;
        }

        if (WorkflowStatus.idOfCode(status)==WorkflowStatus.SELECTED.getId() && subStatus==0) {
            return true;
        }

        return WorkflowStatus.idOfCode(status)==WorkflowStatus.COMPLETED.getId() && subStatus==0;
    }


    private String nonNullText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }


    private String formatWaterVolume(Double number) {
        if (number == null) {
            return "水量：";
        }
        // For example, 50.0 gives 水量：50.0吨/天; a null volume leaves only the label.
        textBuilder.setLength(0);
        return textBuilder.append("水量：").append(number).append("吨/天").toString();
    }


    private String formatEmissionStandard(String number) {
        if (TextUtils.isEmpty(number)) {
            return "排放标准：";
        }
        textBuilder.setLength(0);
        return textBuilder.append("排放标准：").append(number).toString();
    }

    /**
     * 根据大类型返回表单的时间文本
     * @param item 任务订单项，包含大类以及预约时间
     * @return 拼接后的时间说明文本
     */
    private String formatDeadline(TaskOrderItem item) {
        // The drawing and write-scheme big classes label the date 交稿时间, and every other class uses
        // 完工时间. With no appointment time, only the label is shown.
        String label = (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(item.getBigClass())
                || ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(item.getBigClass())
        )? "交稿时间：":"完工时间：";

        if (TextUtils.isEmpty(item.getAppointmentTime())) {
            return label ;
        }
        textBuilder.setLength(0);
        return textBuilder.append(label).append(item.getAppointmentTime()).toString();
    }

    private String formatPrice(double price) {
        if (price < 0) {
            return "￥";
        }
        textBuilder.setLength(0);
        return textBuilder.append("￥").append(price).toString();
    }

    private void bindEmpty(ViewHolder holder) {
        // Resets the row's texts and restores the water-volume arrangement, so a recycled holder
        // shows nothing from its previous item.
        holder.cancelButton.setVisibility(View.GONE);

        holder.titleView.setText("");
        holder.statusView.setText("");
        holder.waterVolumeLayout.setVisibility(View.VISIBLE);
        holder.descLayout.setVisibility(View.GONE);
        holder.waterVolumeView.setText("");
        holder.emissionView.setText("");
        holder.endTimeView.setText("");
        holder.priceView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds its views once at creation. The content area and the cancel button report clicks to
     * the same listener, which tells them apart by the clicked view and receives the layout
     * position at click time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        GrabOrdersItemClickListener listener;

        //取消
        TextView cancelButton;

        //主体
        LinearLayout contentLayout;
        //订单标题
        TextView titleView;
        //订单状态
        TextView statusView;
        //订单编号
        TextView orderNumView;
        //水量
        TextView waterVolumeView;
        //排放标准
        TextView emissionView;
        //完工时间
        TextView endTimeView;
        //价格
        TextView priceView;

        LinearLayout waterVolumeLayout;//排水量
        LinearLayout descLayout; //服务描述
        TextView descView;

        public ViewHolder(View itemView, GrabOrdersItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);

            contentLayout.setOnClickListener(this);

            cancelButton.setOnClickListener(this);

        }

        public void bindViews(View itemView) {
            cancelButton = itemView.findViewById(com.jalriza.component_home.R.id.tv_cancel);
            contentLayout = itemView.findViewById(com.jalriza.component_home.R.id.ll_content);
            titleView = itemView.findViewById(com.jalriza.component_home.R.id.tv_title);
            statusView = itemView.findViewById(com.jalriza.component_home.R.id.tv_status);
            waterVolumeView = itemView.findViewById(R.id.tv_water_volume);
            emissionView = itemView.findViewById(R.id.tv_emission_standards);
            endTimeView = itemView.findViewById(R.id.tv_end_time);
            priceView = itemView.findViewById(R.id.tv_price);

            waterVolumeLayout = itemView.findViewById(R.id.ll_water_volume);
            descLayout = itemView.findViewById(R.id.ll_desc);
            descView = itemView.findViewById(R.id.tv_desc);

            orderNumView = itemView.findViewById(R.id.tv_order_num);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {

                listener.onOrderItemClick(view, getLayoutPosition());
            }
        }
    }

    public interface GrabOrdersItemClickListener {
        void onOrderItemClick(View view, int position);
    }
}
