package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>修改密码契约</p>
 */
public interface PasswordChangeContract {

    /**
     * View for the password change screen, with separate callbacks for the result and the loaded
     * data.
     */
    interface PasswordChangeView extends BaseView {

        void onChangeSuccess(BaseResult baseResult);

        void onChangeLoaded(Object data);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class PasswordChangePresenter extends BasePresenter<PasswordChangeView> {

        /**
         * Takes the password twice and a verification code. The boxed type and channelType may be
         * null.
         */
        public abstract void changePassword(String password, String confirmPassword, String verifyCode,
                                            Integer type, Integer channelType, boolean showLoading);
    }
}
