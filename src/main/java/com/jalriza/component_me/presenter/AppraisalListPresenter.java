/*
 * Fetches a page of received appraisals from the ReceivedAppraisal model and forwards the outcome
 * to the list view. The request is tied to the view through bindLifecycle. Each of the three
 * callbacks returns without effect when the view has been detached by the time the reply arrives.
 * Network errors pass the exception's detail field rather than getMessage(), and no callback
 * dismisses loading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.appraisal.MyAppraisalPageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.ReceivedAppraisal;
import com.jalriza.component_me.contract.ListContract;

/**
 * Loads one page of received appraisals of one appraisalLevel, and hands the page data to the view.
 */
public class AppraisalListPresenter extends ListContract.ListPresenter {
    /**
     * Created once with the presenter and used for every page load.
     */
    private ReceivedAppraisal model = new ReceivedAppraisal();

    @Override
    public void loadAppraisals(String appraisalLevel, int page, int pageSize, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // appraisalLevel, page and pageSize go to the model unchanged, and the presenter keeps no
        // paging state between calls.
        model.loadReceivedAppraisals(appraisalLevel, page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult<MyAppraisalPageOuter>>() {
            @Override
            public void onSuccess(BaseResult<MyAppraisalPageOuter> returnValue) {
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
}
