/*
 * Declares the contract for submitting a professional certificate. The presenter takes the
 * certificate body, and the view reports either a failed result or a bare success.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.ProfessionalCertificate;

/**
 * <p>专业证书契约</p>
 */
public interface ProfessionalCertificateContract {

    /**
     * onUnhandledResult receives a failed save result, and onSubmitSuccess takes no arguments.
     */
    interface ProfessionalCertificateView extends BaseView {

        void onUnhandledResult(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();

        /**
         * Receives no data, so the view cannot read the saved certificate back from this callback.
         */
        void onSubmitSuccess();
    }

    /**
     * Declares a single abstract operation, so subclasses only have to implement the submit.
     */
    abstract class ProfessionalCertificatePresenter extends BasePresenter<ProfessionalCertificateView> {

        /**
         * Takes the certificate and a loading flag.
         */
        public abstract void submitCertificate(ProfessionalCertificate certificate, boolean showLoading);
    }
}
