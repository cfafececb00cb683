/*
 * Requests one page of refund records through apiService.getRefundRecordList and passes it to
 * BaseModel's execute, along with the result callback and the lifecycle transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class RefundRecordApi<T> extends BaseModel {

    public void fetchRefundRecords(int pageIndex, int pageSize
            , ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        execute(apiService.getRefundRecordList(pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
