package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

import io.reactivex.ObservableTransformer;

public interface QuoteContract {
    interface View extends BaseView {
        void showData(Object o);


        void showResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();

    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * The primitive id comes first, amount is boxed and may be null, and the two strings
         * follow in order.
         */
        public abstract void submitForm(int id, boolean showLoading, Integer amount, String reason, String capability);
    }
}
