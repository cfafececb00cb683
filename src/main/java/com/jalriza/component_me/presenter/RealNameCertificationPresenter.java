/*
 * Submits a RealNameCertification through a MemberCertification repository and reports the typed
 * RealNameCertificationResult to the view. The base availability check runs first with
 * showProgress, and a true result ends the call. The request is bound to the view's screen
 * lifecycle. Each callback returns early if the view is gone, and none calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import android.support.annotation.NonNull;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertificationResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.MemberCertification;
import com.jalriza.component_me.contract.RealNameCertificationContract;

public class RealNameCertificationPresenter extends RealNameCertificationContract.RealNameCertificationPresenter {
    private MemberCertification repository;

    public RealNameCertificationPresenter() {
        repository = new MemberCertification();
    }

    /**
     * The argument is annotated NonNull and is forwarded as is; the presenter does no field checks
     * of its own.
     */
    @Override
    public void submitRealNameCertification(@NonNull RealNameCertification realNameCertification, boolean showProgress) {
        if(checkViewAvailable(showProgress)) {
            return;
        }

        repository.submitRealNameCertification(realNameCertification, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<RealNameCertificationResult>>() {
            @Override
            public void onSuccess(BaseResult<RealNameCertificationResult> result) {
                if(getView() == null) {
                    return;
                }

                getView().onSuccess(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().showApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                // Transport failures report the exception's detail field, not getMessage.
                getView().showNetworkError(e.detail);
            }
        });
    }
}
