/*
 * Pairs the order-status list with its presenter: the View supplies a lifecycle transformer, and
 * loadPage fetches one page filtered by a status code that the caller passes on every page.
 */
package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface OrderStatusContract {

    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadPage(int page, int pageSize, boolean isShowLoading,int status);
    }
}
