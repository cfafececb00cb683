package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>修改手机号契约</p>
 */
public interface PhoneUpdateContract {

    interface PhoneUpdateView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();

        void onCodeSent();
    }

    abstract class PhoneUpdatePresenter extends BasePresenter<PhoneUpdateView> {

        /**
         * Takes the new phone and the code sent to it, plus the loading flag.
         */
        public abstract void updatePhone(String phone, String code, boolean showLoading);

        /**
         * Requests a verification code for the given phone.
         */
        public abstract void sendCode(String phone);
    }
}
