/*
 * Requests one page of the user agreement for the contract's view and routes the three callback
 * outcomes to it: the parsed page to onSuccess, a returned BaseResult to showApiError and a
 * failure's detail text to showNetworkError.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.news.NewsPageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_home.contract.AgreementContract;
import com.jalriza.component_home.model.AgreementApi;

/**
 * Loads a NewsPage through getUserAgreement, bound with lifecycleTransformer. Results are dropped
 * if the view has gone before the response arrives.
 */
public class AgreementPresenter extends AgreementContract.Presenter {
  private AgreementApi model = new AgreementApi<>();

  @Override
  public void loadAgreements(int page, int pageSize, boolean showLoading) {
    // When checkViewAvailable(showLoading) returns true nothing is requested, so the getView()
    // calls below run only after that check has passed.
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.getUserAgreement(page, pageSize, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<NewsPageOuter>>() {
          @Override
          public void onSuccess(BaseResult<NewsPageOuter> baseResult) {
            if (getView() == null) {
              return;
            }
            // getData() is handed over as is; a null payload reaches the view as null.
            getView().onSuccess(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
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
