package com.jalriza.component_orders.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface AfterSalesContract {

    /**
     * After-sales list contract. The View is the same lifecycle-binding view used by the other order
     * lists.
     */
    interface View extends BaseView{
        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class Presenter extends BasePresenter<View>{
        /**
         * page and pageSize are boxed Integers, so callers may pass null. Any code that unboxes
         * them must check for null first or it will throw.
         */
        public abstract void loadOrders(String afterSalesType , String orderNumber , Integer page,Integer pageSize,
                                        boolean showLoading);
    }
}
