/*
 * Declares a wallet password screen that sets a pay password and sends a verification code to a
 * phone. Neither presenter operation takes a loading flag. Only the code sending has dedicated
 * success and failure callbacks here.
 */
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
     * Sending the code reports through separate callbacks, onCodeSent and onSendCodeError.
     */
    interface WalletPasswordView extends BaseView {

        /**
         * The success callback still receives the whole BaseResult, not unwrapped data.
         */
        void onCodeSent(BaseResult baseResult);

        void onSendCodeError(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class WalletPasswordPresenter extends BasePresenter<WalletPasswordView> {

        /**
         * This view declares no callback of its own for this call.
         */
        public abstract void setPayPassword(WalletPassword walletPassword);

        /**
         * Takes only the phone number.
         */
        public abstract void sendVerificationCode(String phone);
    }
}
