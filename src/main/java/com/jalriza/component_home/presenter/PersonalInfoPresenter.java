/*
 * Fetches the member's personal information once per call and sends the result to a personal info
 * view. After the view check, getPersonalInfo runs with the view's lifecycleTransformer. The
 * PersonalInfo payload goes to onSuccess, a BaseResult to showApiError and an ApiException's
 * detail to showNetworkError.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.PersonalInfoApi;
import com.jalriza.component_home.contract.PersonalInfoContract;

public class PersonalInfoPresenter extends PersonalInfoContract.Presenter {

    private PersonalInfoApi personalInfoRepository = new PersonalInfoApi<>();

    @Override
    public void loadPersonalInfo(boolean showLoading) {
        // When checkViewAvailable returns true, the request is skipped and none of the view
        // methods below is called.
        if (checkViewAvailable(showLoading)) {
            return;
        }
        personalInfoRepository.getPersonalInfo(getView().lifecycleTransformer(),
                new ResultCallback<BaseResult<PersonalInfo>>() {

                    @Override
                    public void onSuccess(BaseResult<PersonalInfo> data) {
                        // Returns early if the view has gone by the time the response arrives.
                        if (getView() == null) return;
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        getView().showApiError(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }
}
