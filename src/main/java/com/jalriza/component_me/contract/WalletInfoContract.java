package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>钱包信息契约</p>
 */
public interface WalletInfoContract {

    interface WalletInfoView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class WalletInfoPresenter extends BasePresenter<WalletInfoView> {

        /**
         * loadWalletInfo takes no arguments; the wallet info reaches the view's onSuccess.
         */
        public abstract void loadWalletInfo();
    }
}
