/*
 * Sends a paged keyword search through apiService.searchOrderList and passes it to BaseModel's
 * execute with the result callback and the caller's lifecycle transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class OrderSearchApi<T> extends BaseModel {

    public void searchOrders(String keyword, int pageIndex, int pageSize
            , ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        execute(apiService.searchOrderList(keyword, pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
