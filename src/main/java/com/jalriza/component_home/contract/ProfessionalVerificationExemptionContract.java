/*
 * Declares a presenter that submits a ProfessionalVerificationExemption entity. The view exposes
 * only lifecycleTransformer.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationExemption;

import io.reactivex.ObservableTransformer;

public interface ProfessionalVerificationExemptionContract {
    interface View extends BaseView {
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;

    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * No callback in the view receives the outcome of submitExemption.
         */
        public abstract  void submitExemption(ProfessionalVerificationExemption entity, boolean bol);

    }
}
