/*
 * Drives an order list view through one TaskOrderListApi field. It loads and refreshes pages of
 * task orders, fetches the region list for a picker and sends order cancellation requests. Each
 * public method first checks the view, then issues one request with the view's
 * lifecycleTransformer. An anonymous ResultCallback splits the outcome into success data, a
 * BaseResult or an ApiException detail. loadTaskOrders and refreshTaskOrders share the same
 * success and error handling and differ only in where a BaseResult goes.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.order.CancelTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.TaskOrderListApi;
import com.jalriza.component_home.contract.OrderListContract;

import java.util.List;

public class OrderItemPresenter extends OrderListContract.Presenter {

    /**
     * All four request methods use this field. Each call builds its own callback, so requests
     * share no state beyond this repository.
     */
    private TaskOrderListApi orderRepository = new TaskOrderListApi<>();

    /**
     * listIndex, orderType, province, bigClass, smallClass, pageIndex and pageSize are passed
     * unchanged to getTaskOrderList, in that order.
     */
    @Override
    public void loadTaskOrders(int listIndex, int orderType, String province, String bigClass, String smallClass, int pageIndex,
                               int pageSize, boolean showLoading) {
        if (checkViewAvailable(showLoading)) {
            return;
        }
        orderRepository.getTaskOrderList(listIndex, orderType, province, bigClass, smallClass, pageIndex, pageSize,
                getView().lifecycleTransformer(), new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<TaskOrderItemOuter> data) {
                        if (getView() == null) return;
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        // A BaseResult from the list request is shown as an API error here,
                        // whereas refreshTaskOrders routes the same kind of result to
                        // showDeleteResult.
                        getView().showApiError(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }

    @Override
    public void refreshTaskOrders(int listIndex, int orderType, String province, String bigClass, String smallClass, int pageIndex, int pageSize, boolean showLoading) {
        if (checkViewAvailable(showLoading)) {
            return;
        }
        orderRepository.getTaskOrderList(listIndex, orderType, province, bigClass, smallClass, pageIndex, pageSize,
                getView().lifecycleTransformer(), new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
                    @Override
                    public void onSuccess(BaseResult<TaskOrderItemOuter> data) {
                        if (getView() == null) return;
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        getView().showDeleteResult(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }

    /**
     * The openPicker flag is never sent to the server. It is only handed back with the city list in
     * showCityList.
     */
    @Override
    public void loadRegions(boolean showLoading, boolean openPicker) {
        if (checkViewAvailable(showLoading)) {
            return;
        }
        orderRepository.getRegionParentKey(getView().lifecycleTransformer(), new ResultCallback<BaseResult<List<CustomCityData>>>() {
            @Override
            public void onSuccess(BaseResult<List<CustomCityData>> data) {
                if (getView() == null) return;
                getView().showCityList(data.getData(), openPicker);
            }

            @Override
            public void onResult(BaseResult data) {
                if (getView() == null) return;
                // A BaseResult from the region request goes to showResult rather than to the
                // showApiError used by loadTaskOrders.
                getView().showResult(data);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }

    /**
     * Sends a CancelTaskOrder built from content for order id. On success the response body is
     * ignored and position is echoed, so passing 2 ends in showItemCount(2).
     */
    @Override
    public void applyCancelTaskOrder(int id, String content, boolean showLoading, final int position) {
        // When the check returns true, the cancellation is not sent and position is never reported
        // back.
        if (checkViewAvailable(showLoading)) {
            return;
        }
        orderRepository.applyCancelTaskOrder(id, new CancelTaskOrder(content), getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                if (getView() == null) return;
                // position is final so the anonymous callback can capture it; the value shown is
                // the caller's, not anything read from the response.
                getView().showItemCount(position);
            }

            @Override
            public void onResult(BaseResult data) {
                if (getView() == null) return;
                // A BaseResult from the cancellation request is shown through showSaveResult.
                getView().showSaveResult(data);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }
}
