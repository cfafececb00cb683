/*
 * Requests one page of quotes through apiService.getQuoteListByPage and passes it to BaseModel's
 * execute, along with the callback and the caller's lifecycle transformer.
 */
package com.jalriza.component_orders.api;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class QuoteListApi<T> extends BaseModel {

    public void fetchQuoteList(int pageIndex, int pageSize
            , ObservableTransformer<T, T> lifecycleTransformer
            , ResultCallback callback) {
        execute(apiService.getQuoteListByPage(pageIndex, pageSize)
                , callback, lifecycleTransformer);
    }
}
