/*
 * Sends an engineer's quote for one task order and shows the outcome on a quote view. submitForm
 * wraps amount, reason and capability in a TaskOrderEngineerQuote and sends it with pkId through
 * quoteNow. The response data, a BaseResult or an ApiException's detail then go to three separate
 * view methods.
 */
package com.jalriza.component_home.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.TaskOrderEngineerQuote;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.TaskOrderApi;
import com.jalriza.component_home.contract.QuoteContract;

public class TaskQuotePresenter extends QuoteContract.Presenter {

    private TaskOrderApi quoteRepository = new TaskOrderApi<>();

    @Override
    public void submitForm(int pkId, boolean showLoading,@NonNull  Integer amount,@Nullable String
            reason,@Nullable String capability) {
        // When the check returns true, no quote object is built and nothing is sent.
        if (checkViewAvailable(showLoading)) {
            return;
        }
        // amount must be non-null, while reason and capability may be null and go into
        // TaskOrderEngineerQuote as given.
        quoteRepository.quoteNow(pkId, new TaskOrderEngineerQuote(amount, reason, capability),
                getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        if (getView() == null) return;
                        // The callback is typed on a raw BaseResult, so getData is handed to
                        // showData without a typed payload.
                        getView().showData(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        // A BaseResult from the quote request is shown through showResult.
                        getView().showResult(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }
}
