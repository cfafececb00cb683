/*
 * Builds the same kind of newest-first timeline as OrderStatus, but with a selected-quote step and
 * with both PAID and GRABBED kept off the timeline. buildTimeline creates placeholder entries and
 * reverses them. It then fills creation times from matching traces and removes the cancelled entry
 * unless a cancelled trace is present.
 */
package com.jalriza.component_base.status;

import com.jalriza.component_base.entity.order.TaskOrderStatusTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum TraceStatus {

    CREATED(1, "已下单  ", "created",true),

    SELECTED(2, "已选定报价", "selected",true),

    PAID(3, "已支付  ", "paid",false),

    GRABBED(4, "已抢单  ", "grabbed",false),

    SERVICE_STARTED(5, "开始服务", "serviceStarted",true),

    SERVICE_ENDED(6, "服务完成", "serviceEnded",true),

    COMPLETED(7, "服务验收", "completed",true),

    SETTLED(8, "钱款到账", "settled",true),

    CANCELLED(9, "已取消  ", "cancelled",true);

    private int id;
    private String label;
    private String code;
    private boolean inProgress;

    TraceStatus(int id, String type, String code, boolean inProgress) {
        this.id = id;
        this.label = type;
        this.code = code;
        this.inProgress = inProgress;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    /**
     * 建立订单的状态轨迹
     * 已下单，已选定报价，开始服务，服务完成，服务验收，钱款到账
     *
     * @param traces 订单状态轨迹（没有的状态显示为“等待中”）
     * @return 已补充完整订单状态轨迹信息
     */
    public static List<TaskOrderStatusTrace> buildTimeline(List<TaskOrderStatusTrace> traces) {

        List<TaskOrderStatusTrace> result = new ArrayList<>();

        TraceStatus[] orderStatuses = TraceStatus.values();

        // The seven timeline states are CREATED, SELECTED, SERVICE_STARTED, SERVICE_ENDED,
        // COMPLETED, SETTLED and CANCELLED, each starting with the 等待中 time.
        for(TraceStatus orderStatus : orderStatuses) {
            if(orderStatus.inProgress) {
                TaskOrderStatusTrace trace = new TaskOrderStatusTrace();
                trace.setOrderStatus(orderStatus.getCode());
                trace.setOrderStatusDesc(orderStatus.getLabel());
                trace.setCreationTime("等待中");
                result.add(trace);
            }
        }

        // Reversal puts CANCELLED at index 0, the position that the removal at the end depends on.
        Collections.reverse(result);

        boolean isHaveCancelOrder = false; // 是否有已取消订单

        // 检出是否包含已取消订单
        for (TaskOrderStatusTrace status : traces) {
            // A null entry is skipped; any trace carrying the cancelled code, in any letter case,
            // keeps the cancelled step.
            if (status != null && CANCELLED.getCode().equalsIgnoreCase(status.getOrderStatus())) {
                isHaveCancelOrder = true;
                break;
            }
        }

        for (int i = 0; i < result.size(); i++) {
            TaskOrderStatusTrace trace = result.get(i);

            for (int j = 0; j < traces.size(); j++) {
                TaskOrderStatusTrace temp = traces.get(j);
                if (temp != null) {
                    // The first trace with the same code supplies the time, even if that time is
                    // empty, and later traces with that code are ignored.
                    if (trace.getOrderStatus().equalsIgnoreCase(temp.getOrderStatus())) {
                        trace.setCreationTime(temp.getCreationTime());
                        break;
                    }
                }

            }
        }

        if (!isHaveCancelOrder) { // 没有已取消订单时，才移除已取消状态
            // Otherwise six entries remain, from SETTLED down to CREATED.
            result.remove(0);
        }

        return result;
    }
}
