/*
 * Both requests go through SystemMessageModel, bound by the view's bindLifecycle() transformer,
 * and each callback first checks that the view is still attached. Success goes to onSuccess or
 * showCertification. A server failure goes to showApiError for messages but to showResult for the
 * certification. Network failures go to showNetworkError.
 */
package com.jalriza.component_message.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_message.contract.SystemMessageListContract;
import com.jalriza.component_message.model.SystemMessageModel;

/**
 * Loads system or punish message pages, and through loadProfessionalCertification() the professional
 * certification.
 */
public class ProfessionalMessagePresenter extends SystemMessageListContract.SystemMessageListPresenter {
    private SystemMessageModel model;

    public ProfessionalMessagePresenter() {
        model = new SystemMessageModel();
    }

    @Override
    public void loadMessages(int pageNo, int pageSize, boolean showLoading, boolean isSystem) {
        // isSystem goes straight to the model, where true asks for "system" messages and false for
        // "punish"; showLoading is used only for checkViewAvailable.
        if(checkViewAvailable(showLoading)) return;
        model.loadSystemOrPunishMessages(pageNo, pageSize,isSystem, ((SystemMessageListContract.SystemMessageListView) getView()).bindLifecycle(),
                new ResultCallback < BaseResult < MessagePageOuter > > (){
                    @Override
                    public void onSuccess(BaseResult < MessagePageOuter > baseResult) {
                        if (getView() == null) return;
                        // The whole MessagePageOuter is handed to the view without unpacking.
                        MessagePageOuter pageOuter = baseResult.getData();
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

    @Override
    public void loadProfessionalCertification() {
        // Always passes false as the loading flag, while loadMessages forwards its caller's
        // choice.
        if(checkViewAvailable(false)) return;
        model.loadProfessionalCertification(((SystemMessageListContract.SystemMessageListView) getView()).bindLifecycle()
                , new ResultCallback<BaseResult<ProfessionalCertification>>() {
            @Override
            public void onSuccess(BaseResult<ProfessionalCertification> baseResult) {
                if (getView()== null) return;
                getView().showCertification(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView()== null) return;
                getView().showResult(result);
            }

            @Override
            public void onError(ApiException apiException) {
                if (getView()== null) return;
                // Reports apiException.getMessage() here, whereas loadMessages reports
                // apiException.detail.
                getView().showNetworkError(apiException.getMessage());
            }
        });

    }
}
