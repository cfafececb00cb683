package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

import io.reactivex.ObservableTransformer;

public interface AgreementContract {
    interface View extends BaseView {
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;

    }

    /**
     * The presenter only loads the agreements, and the view declares nothing beyond the
     * transformer.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadAgreements(int page, int pageSize, boolean showLoading);

    }
}
