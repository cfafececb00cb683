/*
 * Requests one page of memo orders with the status filter fixed to "working"; page and page size
 * pass straight through to the inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class MemoOrderApi<T> extends BaseModel {

    public void getWorkingMemoOrders(int page, int pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getMemoOrderList("working", page, pageSize), callback, transformer);
    }
}
