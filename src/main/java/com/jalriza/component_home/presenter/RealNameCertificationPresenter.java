/*
 * Submits a real-name certification form and reports the outcome to a certification view. The
 * caller's RealNameCertification body goes unchanged to createRealNameCertification, along with
 * the view's lifecycleTransformer. A RealNameCertificationResult is shown through onSuccess, a
 * BaseResult through showApiError and an ApiException's detail through showNetworkError.
 */
package com.jalriza.component_home.presenter;

import android.support.annotation.NonNull;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;
import com.jalriza.component_base.entity.membercertification.RealNameCertificationResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.CertificationApi;
import com.jalriza.component_home.contract.RealNameCertificationContract;

public class RealNameCertificationPresenter extends RealNameCertificationContract.Presenter {

    private CertificationApi certificationRepository = new CertificationApi<>();

    @Override
    public void submitRealNameCertification(@NonNull RealNameCertification body, boolean throwDataErrors) {
        // When the check returns true, the body is not sent.
        if (checkViewAvailable(throwDataErrors)) {
            return;
        }
        certificationRepository.createRealNameCertification(body,
                getView().lifecycleTransformer(), new ResultCallback<BaseResult<RealNameCertificationResult>>() {

                    @Override
                    public void onSuccess(BaseResult<RealNameCertificationResult> data) {
                        if (getView() == null) return;
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        // Only the whole BaseResult is passed on; no data is read from it here.
                        getView().showApiError(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }
}
