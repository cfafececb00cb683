package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface OrderSearchContract {
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * keyword is an extra filter in front of the usual paging arguments. Callers must pass it on
         * every page, not only the first.
         */
        public abstract void loadPage(String keyword, int page, int pageSize, boolean showLoading);
    }
}
