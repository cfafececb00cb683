/*
 * Submits a ProfessionalCertificate to the ProfessionalCertificate2 model and reports the outcome
 * to the certificate view. Success calls onSubmitSuccess without any reply data, a server-side
 * failure goes to onUnhandledResult, and a network error passes the exception message. Every
 * outcome dismisses loading after first checking that the view is still attached.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.ProfessionalCertificate;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.ProfessionalCertificate2;
import com.jalriza.component_me.contract.ProfessionalCertificateContract;

public class CertificatePresenter extends ProfessionalCertificateContract.ProfessionalCertificatePresenter {
    private ProfessionalCertificate2 model = new ProfessionalCertificate2();

    @Override
    public void submitCertificate(ProfessionalCertificate param, boolean showLoading) {
        // The check receives the showLoading flag as given.
        if (checkViewAvailable(showLoading)) return;

        model.updateProfessionalCertificate(param, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                // The reply body is ignored, so only the fact of success reaches the view.
                getView().onSubmitSuccess();
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // onUnhandledResult is called before dismissLoading, the same order as in the
                // other two callbacks.
                getView().onUnhandledResult(returnValue);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }
}
