/*
 * Requests one page of after-sales records, filtered by after-sales type and order number, via
 * apiService.getAfterSalesList, then hands the call to BaseModel's execute with the result
 * callback and lifecycle transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class AfterSalesApi<T> extends BaseModel {

    public void fetchAfterSalesList(String afterSalesType,String orderNumber,Integer page,
                                    Integer rows, ObservableTransformer<T, T> lifecycleTransformer,
                                    ResultCallback callback) {
        execute(apiService.getAfterSalesList(afterSalesType,orderNumber,page,rows)
                , callback, lifecycleTransformer);
    }
}
