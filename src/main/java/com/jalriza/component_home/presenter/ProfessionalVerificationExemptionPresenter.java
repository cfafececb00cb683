/*
 * Submits a professional verification exemption through ProfessionalVerificationApi and reports
 * the outcome to the view. submitExemption returns early when checkViewAvailable reports true.
 * Otherwise each callback, guarded against a detached view, sends success data to onSuccess,
 * non-success results to showApiError, or the network error detail to showNetworkError.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationExemption;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.contract.ProfessionalVerificationExemptionContract;
import com.jalriza.component_home.model.ProfessionalVerificationApi;

/**
 * 人员认证豁免提交
 */

public class ProfessionalVerificationExemptionPresenter extends ProfessionalVerificationExemptionContract.Presenter {
    private ProfessionalVerificationApi exemptionModel;

    public ProfessionalVerificationExemptionPresenter() {
        exemptionModel = new ProfessionalVerificationApi();
    }

    @Override
    public void submitExemption(final ProfessionalVerificationExemption businessInfo, boolean isLoading) {
        // isLoading is only passed to checkViewAvailable. The exemption object is sent as given,
        // bound to the view's lifecycle.
        if (checkViewAvailable(isLoading)) return;

        exemptionModel.submitExemption(businessInfo, getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult o) {
                if (getView() == null) return;
                getView().onSuccess(o.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showApiError(result);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }
}
