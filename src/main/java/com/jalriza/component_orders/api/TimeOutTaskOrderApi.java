/*
 * Requests one page of time-out task orders through apiService.getTimeOutTaskOrderListByPage and
 * hands it to BaseModel's execute with the callback and lifecycle transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class TimeOutTaskOrderApi<T> extends BaseModel {

    public void fetchTimeOutOrderPage(int pageIndex, int pageSize
            , ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        execute(apiService.getTimeOutTaskOrderListByPage(pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
