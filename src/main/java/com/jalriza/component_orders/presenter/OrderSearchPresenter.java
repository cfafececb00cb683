/*
 * Runs a keyword order search one page at a time through OrderSearchApi and passes the result to
 * the OrderSearchContract view. Success, server-reported failure and request error go to
 * onSuccess, showApiError and showNetworkError respectively.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.OrderSearchApi;
import com.jalriza.component_orders.contract.OrderSearchContract;

public class OrderSearchPresenter extends OrderSearchContract.Presenter {
    private OrderSearchApi searchApi;

    public OrderSearchPresenter() {
        searchApi = new OrderSearchApi<>();
    }

    @Override
    public void loadPage(String keyword, int pageIndex, int pageSize, boolean showLoading) {
        // A true result from checkViewAvailable ends the call without sending a search.
        if (checkViewAvailable(showLoading)) return;
        // keyword is forwarded unchanged, and the view's bindLifecycle transformer bounds the
        // request's lifetime.
        searchApi.searchOrders(keyword, pageIndex, pageSize, getView().bindLifecycle()
                , new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<TaskOrderItemOuter> result) {
                        // Each callback drops the reply when no view is attached by the time it
                        // arrives.
                        if (getView() == null) return;
                        getView().onSuccess(result.getData());
                    }

                    @Override
                    public void onResult(BaseResult baseResult) {
                        if (getView() == null) return;
                        getView().showApiError(baseResult);
                    }

                    @Override
                    public void onError(Exceptions.ApiException ex) {
                        if (getView() == null) return;
                        getView().showNetworkError(ex.detail);
                    }
                });
    }
}
