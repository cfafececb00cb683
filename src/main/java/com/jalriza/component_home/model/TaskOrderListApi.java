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
     * Ordinary users are routed by orderType alone, and memberType is ignored for them. For other
     * users, memberType 1 or 2 lists order-now or quote-now orders, 3 lists "inProgress" orders,
     * and any other value falls back to the full list.
     */
    public void getTaskOrderList(int memberType, int orderType, String keyword, String startDate, String endDate, int pageIndex, int pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        if (LoginManager.isOrdinaryUser()) {
            //普通用户
            if (OrderType.ALL.getCode().equalsIgnoreCase(OrderType.codeOf(orderType))){
                execute(apiService.getAllTaskOrderByPage(null, keyword, startDate, endDate, pageIndex, pageSize), callback, transformer);
            }else {
                execute(apiService.getAllTaskOrderByPage(OrderType.codeOf(orderType), keyword, startDate, endDate, pageIndex, pageSize), callback, transformer);
            }
        } else {
            // These two branches send the ALL code as it is, without mapping it to null.
            if (memberType == 1 || memberType == 2)
                execute(apiService.getOrderNowOrQuoteNowByPage(OrderType.codeOf(orderType), keyword, startDate, endDate, pageIndex, pageSize), callback, transformer);
            else if (memberType == 3) {
                execute(apiService.getOngoingTaskOrderListByPage(OrderType.codeOf(orderType), keyword, startDate, endDate, pageIndex, pageSize, "inProgress"), callback, transformer);
            } else {
                if (OrderType.ALL.getCode().equalsIgnoreCase(OrderType.codeOf(orderType)))
                    execute(apiService.getAllTaskOrderByPage(null, keyword, startDate, endDate, pageIndex, pageSize), callback, transformer);
                else
                    execute(apiService.getAllTaskOrderByPage(OrderType.codeOf(orderType), keyword, startDate, endDate, pageIndex, pageSize), callback, transformer);
            }
        }
    }

    public void applyCancelTaskOrder(int orderId, CancelTaskOrder item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.applyCancelTaskOrderById(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void getRegionParentKey(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getRegionParentKey("region"), callback, transformer);
    }

}
