/*
 * Declares the task order list screen. The presenter loads or refreshes filtered, paged task
 * orders, loads regions, and applies to cancel an order. The view receives order items, an item
 * count, city lists, and general, delete and save results through separate callbacks.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;

import java.util.List;

import io.reactivex.ObservableTransformer;

public interface OrderListContract {
    interface View extends BaseView {
        void showTaskOrderItem(TaskOrderItemOuter taskOrderItemOuter);

        /**
         * The count is a primitive int, so this callback has no null case.
         */
        void showItemCount(int count);

        /**
         * The city list arrives with a boolean that shares its name with the openPicker parameter
         * of loadRegions.
         */
        void showCityList(List<CustomCityData> cityList, boolean openPicker);

        void showResult(BaseResult result);

        void showDeleteResult(BaseResult result);

        void showSaveResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();
    }

    /**
     * View2 declares nothing extra. Any View2 is also a View, so it fits the presenter's View
     * type.
     */
    interface View2 extends View {
    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * Here the order id comes first and position last.
         */
        public abstract void applyCancelTaskOrder(int orderId, String reason, boolean showLoading, int position);

        /**
         * loadTaskOrders and refreshTaskOrders take identical parameters. Only the method name
         * selects the behaviour.
         */
        public abstract void loadTaskOrders(final int listIndex, final int orderType, final String province, final String bigClass, final String smallClass, final int pageIndex, int pageSize, boolean showLoading);

        /**
         * Two booleans side by side: swapping showLoading and openPicker compiles silently.
         */
        public abstract void loadRegions(boolean showLoading, boolean openPicker);

        public abstract void refreshTaskOrders(final int listIndex, final int orderType, final String province, final String bigClass, final String smallClass, final int pageIndex, int pageSize, boolean showLoading);


    }
}
