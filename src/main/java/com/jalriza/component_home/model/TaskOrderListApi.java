/*
 * Chooses which paged task-order listing endpoint to call from the user's role, a list index and
 * an order type, always forwarding province, big class, small class, page index and page size
 * unchanged. It also sends cancellation requests with a JSON body and fetches region parent keys
 * with the key "region".
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.order.CancelTaskOrder;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.status.OrderType;
import com.jalriza.component_base.util.JsonBodyBuilder;
import com.jalriza.component_base.util.LoginManager;

public class TaskOrderListApi<T> extends BaseModel {


    /**
     * Ordinary users are routed by orderType alone, and listIndex is ignored for them. For other
     * users, listIndex 1 or 2 lists order-now or quote-now orders, 3 lists "inProgress" orders,
     * and any other value falls back to the full list.
     */
    public void getTaskOrderList(int listIndex, int orderType, String province, String bigClass, String smallClass, int pageIndex, int pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        if (LoginManager.isOrdinaryUser()) {
            //普通用户
            if (OrderType.ALL.getCode().equalsIgnoreCase(OrderType.codeOf(orderType))){
                execute(apiService.getAllTaskOrderByPage(null, province, bigClass, smallClass, pageIndex, pageSize), callback, transformer);
            }else {
                execute(apiService.getAllTaskOrderByPage(OrderType.codeOf(orderType), province, bigClass, smallClass, pageIndex, pageSize), callback, transformer);
            }
        } else {
            // Indexes 1 and 2 make exactly the same call with the same arguments.
            if (listIndex == 1 || listIndex == 2)
                execute(apiService.getOrderNowOrQuoteNowByPage(OrderType.codeOf(orderType), province, bigClass, smallClass, pageIndex, pageSize), callback, transformer);
            else if (listIndex == 3) {
                // Only this branch adds the fixed "inProgress" argument.
                execute(apiService.getOngoingTaskOrderListByPage(OrderType.codeOf(orderType), province, bigClass, smallClass, pageIndex, pageSize, "inProgress"), callback, transformer);
            } else {
                // This fallback repeats the ordinary-user logic, so any other index, such as 0 or
                // 4, requests the same list an ordinary user gets for that type.
                if (OrderType.ALL.getCode().equalsIgnoreCase(OrderType.codeOf(orderType)))
                    execute(apiService.getAllTaskOrderByPage(null, province, bigClass, smallClass, pageIndex, pageSize), callback, transformer);
                else
                    execute(apiService.getAllTaskOrderByPage(OrderType.codeOf(orderType), province, bigClass, smallClass, pageIndex, pageSize), callback, transformer);
            }
        }
    }

    public void applyCancelTaskOrder(int orderId, CancelTaskOrder item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.applyCancelTaskOrderById(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void getRegionParentKey(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // Same endpoint as RegionApi; only the key differs, "region" here and "sewage" there.
        execute(apiService.getRegionParentKey("region"), callback, transformer);
    }

}
