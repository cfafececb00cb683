/*
 * Lists feedback pages filtered by a status string and submits new feedback, both through the
 * Feedback2 model. The list request sends data to onSuccess and server-side failures to
 * showApiError. The submit request uses its own pair, onFeedbackSubmitted and onSubmitError, so a
 * failed submit is reported apart from a failed load. Both requests pass the exception's detail
 * field on network errors, and neither dismisses loading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.feedback.Feedback;
import com.jalriza.component_base.entity.feedback.FeedbackPageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.Feedback2;
import com.jalriza.component_me.contract.FeedbackContract;

public class FeedbackPresenter extends FeedbackContract.FeedbackPresenter {
    private Feedback2 model = new Feedback2();


    @Override
    public void loadFeedbacks(String status, int page, int pageSize, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // status, page and pageSize go to the model unchanged, and the presenter keeps no paging
        // state between calls.
        model.loadFeedbackPage(status, page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult<FeedbackPageOuter>>() {
            @Override
            public void onSuccess(BaseResult<FeedbackPageOuter> returnValue) {
                if (getView() == null) return;

                getView().onSuccess(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showApiError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }

    @Override
    public void submitFeedback(Feedback param, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        model.createFeedback(param, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                // No reply data is passed. Only the success itself is signalled.
                getView().onFeedbackSubmitted();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onSubmitError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                // This is the same network-error path as the list request, so showNetworkError
                // alone does not tell the view which request failed.
                getView().showNetworkError(e.detail);
            }
        });
    }
}
