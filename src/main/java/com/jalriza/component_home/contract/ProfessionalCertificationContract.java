/*
 * Declares a presenter that submits a ProfessionalCertification entity. The view receives a
 * certification through showCertification and a generic BaseResult through showResult.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

import io.reactivex.ObservableTransformer;

public interface ProfessionalCertificationContract {
    interface View extends BaseView {
        void showCertification(ProfessionalCertification professionalCertification);

        void showResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();

    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * The entity type submitted here is the same one the view's showCertification accepts.
         */
        public abstract void submitCertification(ProfessionalCertification professionalCertification, boolean showLoading);
    }
}
