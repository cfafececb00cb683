package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>手机号契约</p>
 */
public interface PhoneContract {

    interface PhoneView extends BaseView {

        void onPhoneResult(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();

        void onCodeSent();
    }

    /**
     * sendCode and bindPhone take no loading flag. The view has onCodeSent and onPhoneResult
     * callbacks.
     */
    abstract class PhonePresenter extends BasePresenter<PhoneView> {

        public abstract void sendCode(String phone);
        
        public abstract void bindPhone(String phone, String code);
    }
}
