package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * Contract for the quote list. Its Presenter has the same loadPage signature as the
 * abnormal-orders contract.
 */
public interface QuoteListContract {

    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadPage(int page, int pageSize, boolean isShowLoading);
    }
}
