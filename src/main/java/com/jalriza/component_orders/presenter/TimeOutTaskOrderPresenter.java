/*
 * Loads one page of time-out task orders through TimeOutTaskOrderApi and passes the reply to the
 * AbnormalOrdersContract view. Data goes to onSuccess, a non-success result to showApiError, and
 * an exception's detail to showNetworkError.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.TimeOutTaskOrderApi;
import com.jalriza.component_orders.contract.AbnormalOrdersContract;

public class TimeOutTaskOrderPresenter extends AbnormalOrdersContract.Presenter {
    private TimeOutTaskOrderApi orderApi;

    public TimeOutTaskOrderPresenter() {
        orderApi = new TimeOutTaskOrderApi<>();
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, boolean isRefresh) {
        // isRefresh is the flag given to checkViewAvailable; when that returns true, nothing is
        // sent.
        if (checkViewAvailable(isRefresh)) return;
        // The view's bindLifecycle transformer ties the request to the view's lifecycle.
        orderApi.fetchTimeOutOrderPage(pageIndex, pageSize, getView().bindLifecycle()
                , new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<TaskOrderItemOuter> result) {
                        // Each callback rechecks getView() because it runs after the response
                        // arrives, when the view may be detached.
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
