/*
 * Loads one page of ongoing task orders for a status through OngoingTaskOrderApi and forwards the
 * outcome to the OrderStatusContract view. Data goes to onSuccess, a non-success result to
 * showApiError, and an exception's detail to showNetworkError.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.OngoingTaskOrderApi;
import com.jalriza.component_orders.contract.OrderStatusContract;

public class OngoingTaskOrderPresenter extends OrderStatusContract.Presenter {
    private OngoingTaskOrderApi ongoingApi;

    public OngoingTaskOrderPresenter() {
        ongoingApi = new OngoingTaskOrderApi<>();
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, boolean isRefresh, int statusCode) {
        // isRefresh fills the flag argument of checkViewAvailable; a true return stops the call
        // before any request is made.
        if (checkViewAvailable(isRefresh)) return;
        // The API takes statusCode first, so the arguments are reordered here; statusCode itself
        // is forwarded unchanged.
        ongoingApi.fetchOngoingOrders(statusCode, pageIndex, pageSize, getView().bindLifecycle()
                , new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<TaskOrderItemOuter> result) {
                        // Each callback rechecks getView() because it runs after the response
                        // arrives, and the view may be gone by then.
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
