package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WithdrawApplicationList;
import com.jalriza.component_me.contract.PasswordChangeContract;

/**
 * Saves education details through the model's loadWithdrawApplications call. Success and failure
 * both go to save-specific view callbacks.
 */
public class EducationSavePresenter extends PasswordChangeContract.PasswordChangePresenter {
    private WithdrawApplicationList model = new WithdrawApplicationList();

    @Override
    public void saveEducation(String schoolName, String speciality, String degree, Integer educationStart, Integer educationEnd, boolean animate) {
        // This guard must come first, because getView() is dereferenced on the next call.
        if (checkViewAvailable(animate)) return;

        // Start and end are boxed Integers, so a null is handed to the model unchanged. Every
        // outcome dismisses loading.
        model.loadWithdrawApplications(schoolName, speciality, degree, educationStart, educationEnd, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onDataLoaded(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onRequestFailed(returnValue);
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
