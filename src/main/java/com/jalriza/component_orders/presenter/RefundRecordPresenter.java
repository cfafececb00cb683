/*
 * Loads one page of refund records through RefundRecordApi and hands the reply to the
 * RefundRecordContract view. Data goes to onSuccess, a non-success BaseResult to showApiError, and
 * an ApiException's detail to showNetworkError.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.refundrecord.RefundRecordOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_orders.api.RefundRecordApi;
import com.jalriza.component_orders.contract.RefundRecordContract;

public class RefundRecordPresenter extends RefundRecordContract.Presenter {
    private RefundRecordApi refundApi;

    public RefundRecordPresenter() {
        refundApi = new RefundRecordApi<>();
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, boolean showLoading) {
        // No request is made when checkViewAvailable returns true for the given showLoading flag.
        if (checkViewAvailable(showLoading)) return;
        // pageIndex and pageSize pass through unchanged, along with the view's lifecycle
        // transformer.
        refundApi.fetchRefundRecords(pageIndex, pageSize, getView().bindLifecycle()
                , new ResultCallback<BaseResult<RefundRecordOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<RefundRecordOuter> result) {
                        // Each callback ignores the reply once no view is attached.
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
