package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;

import c.a.s;

public interface RealNameCertificationContract {
    interface View extends BaseView {
         <T> s<T, T> lifecycleTransformer2() ;

    }

    abstract class Presenter extends BasePresenter<View> {


        /**
         * This view has no result callback of its own, so the submission outcome is not reported
         * through this contract.
         */
        public abstract void submitRealNameCertification(RealNameCertification entity, boolean hasProgress);
    }
}
