/*
 * Declares the view and presenter for sending a verification code to a phone, and then submitting
 * that phone together with the code.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>验证码契约</p>
 */
public interface VerificationCodeContract {

    interface VerificationCodeView extends BaseView {

        /**
         * VerificationCodePresenter calls this only when a code request gets an API failure; a
         * failed submitWalletBinding goes to showApiError instead.
         */
        void onRequestFailed(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();

        void onCodeSent();
    }

    /**
     * sendVerificationCode and submitWalletBinding take no loading flag. The view has onCodeSent
     * and onRequestFailed callbacks.
     */
    abstract class VerificationCodePresenter extends BasePresenter<VerificationCodeView> {

        public abstract void sendVerificationCode(String phone);
        
        public abstract void submitWalletBinding(String phone, String code);
    }
}
