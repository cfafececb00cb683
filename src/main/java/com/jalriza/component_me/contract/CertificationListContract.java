package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>证书列表契约</p>
 */
public interface CertificationListContract {

    interface CertificationListView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class CertificationListPresenter extends BasePresenter<CertificationListView> {

        /**
         * loadWalletInfo takes no arguments; the wallet info reaches the view's onSuccess.
         */
        public abstract void loadWalletInfo();
    }
}
