/*
 * Fetches the receive-order count through ReceiveOrderCountApi and reports it to the
 * ReceiveOrderCountContract view. Unlike the list presenters, it sends no paging arguments; the
 * reply is routed the same way, with data to onSuccess, a non-success result to showApiError and
 * an exception's detail to showNetworkError.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.ReceiveOrderCount;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.ReceiveOrderCountApi;
import com.jalriza.component_orders.contract.ReceiveOrderCountContract;

public class ReceiveOrderCountPresenter extends ReceiveOrderCountContract.Presenter {
    private ReceiveOrderCountApi receiveCountApi;

    public ReceiveOrderCountPresenter() {
        receiveCountApi = new ReceiveOrderCountApi<>();
    }

    @Override
    public void loadReceiveOrderCount(boolean showLoading) {
        // Nothing is sent when checkViewAvailable returns true.
        if (checkViewAvailable(showLoading)) return;
        // The only argument besides the callback is the view's bindLifecycle transformer, which
        // limits how long the request lives.
        receiveCountApi.fetchReceiveOrderCount(getView().bindLifecycle()
                , new ResultCallback<BaseResult<ReceiveOrderCount>>() {
                    @Override
                    public void onSuccess(BaseResult<ReceiveOrderCount> result) {
                        // Callbacks run after the request returns, so each first confirms a view
                        // is still attached.
                        if (getView() == null) return;
                        // getData() is passed as it is, even when null.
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
