/*
 * Fetches working memo orders for the contract's view: after checkViewAvailable passes, one
 * request is made with the view's lifecycleTransformer, and each callback returns early once
 * getView() is null, so a late response touches nothing.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_home.contract.MemoOrderContract;
import com.jalriza.component_home.model.MemoOrderApi;

/**
 * Loads a page of working memo orders; page and pageSize go to the request unchanged.
 */
public class MemoOrderPresenter extends MemoOrderContract.Presenter {
  private MemoOrderApi model = new MemoOrderApi<>();

  @Override
  public void loadList(int page, int pageSize, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.getWorkingMemoOrders(page, pageSize, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
          @Override
          public void onSuccess(BaseResult<TaskOrderItemOuter> baseResult) {
            if (getView() == null) {
              return;
            }
            // The TaskOrderItemOuter payload is passed on unchecked; a null getData() reaches the
            // view as null.
            getView().onSuccess(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            // Result responses go to showApiError and failures to showNetworkError with the
            // exception's detail, each only while a view is attached.
            getView().showApiError(result);
          }

          @Override
          public void onError(Exceptions.ApiException exception) {
            if (getView() == null) {
              return;
            }
            getView().showNetworkError(exception.detail);
          }
        }
    );
  }
}
