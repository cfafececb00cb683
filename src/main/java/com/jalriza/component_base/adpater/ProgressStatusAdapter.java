/*
 * Renders an order's status timeline as a vertical list of rows, each with a dot, connecting
 * lines, a description and a time. The constructor keeps the caller's list itself and trims it in
 * place through trimTraces; replaceTraces refills that same list, trims it again and refreshes the
 * view. Each bind looks its row up through getTrace, which returns null past the end so the row is
 * reset instead. updateHolder picks line visibility from the row's place in the list and colours
 * from whether the step has happened yet.
 */
package com.jalriza.component_base.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.order.TaskOrderStatusTrace;
import com.jalriza.component_base.status.OrderStatus;

import java.util.List;

/**
 * description：进度状态显示的回收适配器
 */

public class ProgressStatusAdapter extends RecyclerView.Adapter {

    private int layoutId = R.layout.item_progress_status;
    private Context context;
    private List<TaskOrderStatusTrace> traces;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProgressStatusAdapter.TraceViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProgressStatusAdapter(Context context, List<TaskOrderStatusTrace> traces) {
        this.context = context;
        this.traces = traces;

        // Runs on the list as given, so entries may be removed from the caller's own list before
        // the first bind.
        trimTraces();
    }

    /**
     * 处理进度，去除已取消后的未显示的状态
     */
    private void trimTraces() {
        if (traces == null || traces.isEmpty()) {
            return;
        }

        // Only the first cancelled trace matters: once one is found, every trace whose creation
        // time is the 等待中 placeholder or empty is dropped and the method returns. For example
        // [created 10:00, grabbed 等待中, cancelled 11:00] becomes [created 10:00, cancelled 11:00];
        // without a cancelled trace nothing changes.
        for (int i = 0; i < traces.size(); i++) {
            TaskOrderStatusTrace trace = traces.get(i);
            if (OrderStatus.CANCELLED.getCode().equalsIgnoreCase(trace.getOrderStatus())) {
                for (int j = 0; j < traces.size(); j++) {
                    TaskOrderStatusTrace temp = traces.get(j);
                    if ("等待中".equalsIgnoreCase(temp.getCreationTime()) || TextUtils.isEmpty(temp.getCreationTime())) {
                        traces.remove(j);
                        // Steps back after a removal so the element that slid into index j is
                        // still checked.
                        j--;
                    }
                }
                return;
            }
        }
    }

    public void replaceTraces(List<TaskOrderStatusTrace> list) {
        // Clears and refills the held list, which is the one passed to the constructor, so that
        // list changes too; trimming comes before notifyDataSetChanged so the view only ever sees
        // the trimmed steps.
        traces.clear();
        traces.addAll(list);

        trimTraces();

        notifyDataSetChanged();
    }

    @Nullable
    public TaskOrderStatusTrace getTrace(int position) {
        if (traces == null || traces.isEmpty()) {
            return null;
        }

        // Positions past the end yield null rather than an exception, and bindHolder turns that
        // into a reset row.
        if (position >= traces.size()) return null;

        return traces.get(position);
    }

    @NonNull
    public ProgressStatusAdapter.TraceViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProgressStatusAdapter.TraceViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void bindHolder(@NonNull ProgressStatusAdapter.TraceViewHolder holder, int position) {
        TaskOrderStatusTrace trace = getTrace(position);

        if (trace == null) {
            resetHolder(holder);
        } else {
            updateHolder(holder, trace, position);
        }
    }

    private void updateHolder(ProgressStatusAdapter.TraceViewHolder holder, TaskOrderStatusTrace trace, int position) {
        //设置上下虚线显示
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        //设置上下虚线颜色区分，设置点图标样式区分
        if ("等待中".equalsIgnoreCase(trace.getCreationTime())||TextUtils.isEmpty(trace.getCreationTime())) {
            holder.topLine.setBackgroundColor(ContextCompat.getColor(context, R.color.base_progress_normal));
            holder.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.base_progress_normal));

            holder.dot.setImageResource(R.drawable.speed_normal);
            holder.time.setText("等待中");
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.gray_999));
        } else {
            holder.topLine.setBackgroundColor(ContextCompat.getColor(context, R.color.main_text_color));
            holder.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.main_text_color));

            holder.dot.setImageResource(R.drawable.speed_focus);
            holder.time.setText(trace.getCreationTime());
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.title_333));
        }

        //设置标题内容显示
        holder.desc.setText(TextUtils.isEmpty(trace.getOrderStatusDesc())?"":trace.getOrderStatusDesc());
    }

    /**
     * Used when no trace exists at the position: both lines are hidden, the description is cleared
     * and the time shows the placeholder.
     */
    private void resetHolder(ProgressStatusAdapter.TraceViewHolder holder) {
        holder.topLine.setVisibility(View.INVISIBLE);
        holder.bottomLine.setVisibility(View.INVISIBLE);

        holder.dot.setImageResource(R.drawable.speed_normal);
        holder.desc.setText("");
        holder.time.setText("等待中");
    }

    @Override
    public int getItemCount() {
        return traces.size();
    }

    static class TraceViewHolder extends RecyclerView.ViewHolder {

        View topLine;
        ImageView dot;
        View bottomLine;
        TextView desc;
        TextView time;

        public TraceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            topLine = view.findViewById(R.id.view_top);
            dot = (ImageView) view.findViewById(R.id.iv_dot);
            bottomLine = view.findViewById(R.id.view_bottom);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
