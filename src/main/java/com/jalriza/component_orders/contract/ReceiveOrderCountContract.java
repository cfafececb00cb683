package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface ReceiveOrderCountContract {
    /**
     * Contract for the receive-order count view. loadReceiveOrderCount is the presenter's only entry point.
     */
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadReceiveOrderCount(boolean showLoading);
    }
}
