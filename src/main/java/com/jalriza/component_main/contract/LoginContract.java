package com.jalriza.component_main.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

public interface LoginContract {
    /**
     * Callbacks through which the login presenter reports register and code results to the
     * screen.
     */
    interface View extends BaseView{
        void showError(String errorMessage);
        void onRegisterResult(BaseResult result);
        void onRegistered(Object data);
        void onCodeResult(BaseResult result);
        void onCodeSent(Object data);
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    /**
     * Each operation takes a show-loading flag along with its inputs.
     */
    abstract class Presenter extends BasePresenter<View> {
        abstract public void sendVerificationCode(String phone, boolean showLoading);
        abstract public void register(String phone, String code, boolean showLoading);
        abstract public void login(String phone, String code, boolean showLoading);
    }
}
