package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface TicketCountContract {
    /**
     * Contract for a ticket-count view. setLoading is the presenter's only entry point.
     */
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void setLoading(boolean isFirst);
    }
}
