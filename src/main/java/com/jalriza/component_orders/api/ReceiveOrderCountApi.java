/*
 * Requests the receive-order count, which takes no arguments, through
 * apiService.getReceiveOrderCount and hands it to BaseModel's execute with callback and
 * transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class ReceiveOrderCountApi<T> extends BaseModel {

    public void fetchReceiveOrderCount(ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        execute(apiService.getReceiveOrderCount()
                , callback, lifecycleTransformer);
    }
}
