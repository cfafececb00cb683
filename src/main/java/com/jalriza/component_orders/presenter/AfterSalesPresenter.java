/*
 * Turns the view's after-sales list request into an AfterSalesApi call and routes the reply back
 * to the view. Data from a successful response goes to onSuccess, a non-success BaseResult to
 * showApiError, and an ApiException's detail to showNetworkError, each only while a view is
 * attached.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.aftersale.AfterSalesOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.AfterSalesApi;
import com.jalriza.component_orders.contract.AfterSalesContract;

public class AfterSalesPresenter extends AfterSalesContract.Presenter {
    private AfterSalesApi afterSalesApi;

    public AfterSalesPresenter(){
        afterSalesApi = new AfterSalesApi<>();
    }

    @Override
    public void loadOrders(String afterSalesType,String orderNumber, Integer page, Integer rows, boolean showLoading) {
        // Nothing is requested when checkViewAvailable returns true; showLoading is passed to it
        // unchanged.
        if (checkViewAvailable(showLoading)) return;
        afterSalesApi.fetchAfterSalesList(afterSalesType,orderNumber,page, rows, getView().bindLifecycle()
                , new ResultCallback<BaseResult<AfterSalesOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<AfterSalesOuter> result) {
                        if (getView() == null) return;
                        // getData() may be null; ComplaintsAfterSalesListFragment.onSuccess
                        // handles that case by showing the empty layout on refresh.
                        getView().onSuccess(result.getData());
                    }

                    @Override
                    public void onResult(BaseResult baseResult) {
                        // Each callback checks getView() again because it runs after the request
                        // returns, when no view may be attached.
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
