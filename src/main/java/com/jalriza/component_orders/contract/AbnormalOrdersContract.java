/*
 * Pairs the abnormal-orders screen with its presenter: the View supplies a lifecycle transformer
 * for the presenter's streams, and loadPage requests one page by number and size, with the
 * activity counting pages from 1.
 */
package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface AbnormalOrdersContract {
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadPage(int page, int pageSize, boolean isShowLoading);
    }
}
