package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>昵称契约</p>
 */
public interface NicknameContract {

    interface NicknameView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();

        void onCodeSent();
    }

    abstract class NicknamePresenter extends BasePresenter<NicknameView> {

        /**
         * Takes the new phone and the code sent to it, plus the loading flag.
         */
        public abstract void bindAccount(String phone, String code, boolean showLoading);

        /**
         * Requests a verification code for the given phone.
         */
        public abstract void sendCode(String phone);
    }
}
