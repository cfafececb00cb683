package com.jalriza.component_orders.api;

import c.a.s;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

/**
 * Asks for the receive-order count; takes no paging arguments.
 */
public class ReceiveOrderCountApi<T> extends BaseModel {

    public void fetchReceiveOrderCount(s<T, T> lifecycleTransformer
            , ResultCallback callback) {
        // The whole reply reaches callback through execute.
        execute(apiService.getReceiveOrderCount()
                , callback, lifecycleTransformer);
    }
}
