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
     * onSaveSuccess receives the save result, and onSaveCompleted takes no arguments.
     */
    interface ProfessionalCertificateView extends BaseView {

        void onSaveSuccess(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();

        void onSaveCompleted();
    }

    abstract class ProfessionalCertificatePresenter extends BasePresenter<ProfessionalCertificateView> {

        /**
         * Saves a single ProfessionalCertificate body, with a loading flag.
         */
        public abstract void saveCertificate(ProfessionalCertificate certificate, boolean showLoading);
    }
}
