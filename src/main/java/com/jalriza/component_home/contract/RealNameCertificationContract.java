/*
 * Declares a presenter that submits a RealNameCertification entity. The view offers only
 * lifecycleTransformer and has no result callback.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;

import io.reactivex.ObservableTransformer;

public interface RealNameCertificationContract {
    interface View extends BaseView {
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;

    }

    abstract class Presenter extends BasePresenter<View> {


        /**
         * The trailing flag here is named hasProgress rather than showLoading.
         */
        public abstract void submitRealNameCertification(RealNameCertification entity, boolean hasProgress);
    }
}
