package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>忘记密码契约</p>
 */
public interface PasswordSetContract {

    interface PasswordSetView extends BaseView {

        void onSetSuccess(BaseResult baseResult);

        void onSetLoaded(Object data);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class PasswordSetPresenter extends BasePresenter<PasswordSetView> {

        /**
         * Takes the phone, new password and verification code. The boxed type and channelType may
         * be null.
         */
        public abstract void setPassword(String phone, String password, String verifyCode,
                                         Integer type, Integer channelType, boolean showLoading);
    }
}
