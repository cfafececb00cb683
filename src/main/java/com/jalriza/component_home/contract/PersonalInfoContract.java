package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

import io.reactivex.ObservableTransformer;

public interface PersonalInfoContract {
    interface View extends BaseView {
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;

    }

    /**
     * Same shape as AgreementContract: a single load only, and the view offers just the
     * transformer.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadPersonalInfo(boolean showLoading);

    }
}
