package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.status.ProgressStage;

/**
 * Request wrapper for ongoing task orders filtered by status.
 */
public class OngoingTaskOrderApi<T> extends BaseModel {

    public void fetchOngoingOrders(int statusCode, int pageIndex, int pageSize
            , ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        // statusCode is converted by ProgressStage.codeOf first, so callers pass the local
        // ProgressStage id, not the server value.
        execute(apiService.getOngoingTaskOrderListByStatus(ProgressStage.codeOf(statusCode), pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
