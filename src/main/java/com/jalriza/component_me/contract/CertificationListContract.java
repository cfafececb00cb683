package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>证书列表契约</p>
 */
public interface CertificationListContract {

    interface CertificationListView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class CertificationListPresenter extends BasePresenter<CertificationListView> {

        /**
         * loadCertifications takes no arguments, and CertificationListView declares no result
         * callback.
         */
        public abstract void loadCertifications();
    }
}
