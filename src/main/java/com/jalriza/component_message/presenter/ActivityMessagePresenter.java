/*
 * Presenter for the activity message list. loadPage asks ActivityMessageModel for one page, then
 * passes the MessagePageOuter, a server failure result or the network error detail to the view.
 * Responses that arrive after the view is gone are dropped.
 */
package com.jalriza.component_message.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_message.contract.MessageListContract;
import com.jalriza.component_message.model.ActivityMessageModel;

public class ActivityMessagePresenter extends MessageListContract.MessageListPresenter {
    private ActivityMessageModel model;

    public ActivityMessagePresenter() {
        model = new ActivityMessageModel();
    }

    @Override
    public void loadPage(int pageNo, int pageSize, boolean onLoading) {
        // Returns early when checkViewAvailable reports true; onLoading is used only for that
        // check.
        if(checkViewAvailable(onLoading)) return;

        model.loadActivityMessages(pageNo, pageSize, ((MessageListContract.MessageListView) getView()).bindLifecycle(),
                new ResultCallback < BaseResult < MessagePageOuter > > (){
                    @Override
                    public void onSuccess(BaseResult < MessagePageOuter > baseResult) {
                        // Each callback checks getView() again because the response can arrive
                        // after the view has detached.
                        if (getView() == null) return;
                        MessagePageOuter pageOuter = baseResult.getData();
                        // The MessagePageOuter wrapper is passed on whole, without unpacking its
                        // list.
                        getView().onSuccess(pageOuter);
                    }

                    @Override
                    public void onResult(BaseResult result) {
                        if (getView() == null) return;
                        getView().showApiError(result);
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        if (getView() == null) return;
                        getView().showNetworkError(apiException.detail);
                    }
                });
    }
}
