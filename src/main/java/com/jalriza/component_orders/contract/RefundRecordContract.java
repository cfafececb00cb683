package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface RefundRecordContract {

    /**
     * Contract for the refund-records list. Paging follows the same page and pageSize convention as
     * the other list contracts.
     */
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadPage(int page, int pageSize, boolean isShowLoading);
    }
}
