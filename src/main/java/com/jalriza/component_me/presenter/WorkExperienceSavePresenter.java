package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WalletDetails;
import com.jalriza.component_me.contract.PasswordSetContract;

/**
 * Saves a work-experience entry through the model's loadWalletDetails call and reports the outcome
 * to the save callbacks.
 */
public class WorkExperienceSavePresenter extends PasswordSetContract.PasswordSetPresenter {
    private WalletDetails model = new WalletDetails();

    @Override
    public void loadWalletDetails(String companyName, String title, String description, Integer workStart, Integer workEnd, boolean animate) {
        // Must precede the getView() dereference below.
        if (checkViewAvailable(animate)) return;

        // workStart and workEnd are boxed, so a null reaches the model as is. Every outcome
        // dismisses loading.
        model.loadWalletDetails(companyName, title, description, workStart, workEnd, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showResult(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onResultError(returnValue);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

}
