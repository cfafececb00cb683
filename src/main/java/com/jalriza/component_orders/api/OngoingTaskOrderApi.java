package com.jalriza.component_orders.api;

import c.a.s;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.status.OrderStatusHelper;

/**
 * Request wrapper for ongoing task orders filtered by status.
 */
public class OngoingTaskOrderApi<T> extends BaseModel {

    public void fetchOngoingOrders(int statusCode, int pageIndex, int pageSize
            , s<T, T> lifecycleTransformer
            , ResultCallback callback) {
        // statusCode is converted by OrderStatusHelper.toApiStatus first, so callers pass the
        // local status code, not the server value.
        execute(apiService.getOngoingTaskOrderListByStatus(OrderStatusHelper.toApiStatus(statusCode), pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
