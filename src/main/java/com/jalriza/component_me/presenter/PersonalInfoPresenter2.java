/*
 * Loads the member's PersonalInfo through a PersonalInfo2 repository for an edit screen. The base
 * availability check is given showProgress and a fixed message string, and a true result ends the
 * call before any request. The request is bound to the view's lifecycle, and each callback returns
 * silently if the view is gone. None of the three branches calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.contract.PersonalInfoEditContract;

/**
 * Loads personal info for the edit screen; the view's onPersonalInfo receives a PersonalInfo.
 */
public class PersonalInfoPresenter2 extends PersonalInfoEditContract.PersonalInfoEditPresenter {
    private Context context;
    private com.jalriza.component_me.model.PersonalInfo2 repository;

    public PersonalInfoPresenter2(Context context) {
        this.context = context;
        this.repository = new com.jalriza.component_me.model.PersonalInfo2();
    }

    @Override
    public void loadPersonalInfo(boolean showProgress) {
        // A true result means the view is not available for this load, so nothing is requested.
        if(checkViewAvailableWithMessage(showProgress, "请稍等")) {
            return;
        }

        repository.loadPersonalInfo(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> result) {
                if(getView() == null) {
                    return;
                }

                getView().onPersonalInfo(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // A server-side failure goes to onPersonalInfoError with the whole result rather
                // than to showApiError.
                getView().onPersonalInfoError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.getMessage());
            }
        });
    }
}
