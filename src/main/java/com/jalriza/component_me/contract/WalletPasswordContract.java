package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletPassword;

/**
 * <p>钱包密码契约</p>
 */
public interface WalletPasswordContract {

    /**
     * Setting and verifying report through separate callbacks, onSetSuccess and onVerifySuccess.
     */
    interface WalletPasswordView extends BaseView {

        void onSetSuccess(BaseResult baseResult);

        void onVerifySuccess(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    /**
     * Unlike most presenters in this package, neither method takes a showLoading flag.
     */
    abstract class WalletPasswordPresenter extends BasePresenter<WalletPasswordView> {

        public abstract void setPassword(WalletPassword walletPassword);

        public abstract void verifyPassword(String password);
    }
}
