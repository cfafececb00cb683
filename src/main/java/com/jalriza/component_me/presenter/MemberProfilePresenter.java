/*
 * Drives a city-based profile screen through one MemberInfoRegion repository. One method sends a
 * member info update and another loads custom city data. Both requests start only if the base
 * availability check returns false, and both are bound to the view's screen lifecycle. Callbacks
 * drop their result when the view is gone. The update path calls dismissLoading in every branch,
 * while the city path never does and routes failures to city-specific view methods.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.MemberInfoRegion;
import com.jalriza.component_me.contract.CityContract;

import java.util.List;

public class MemberProfilePresenter extends CityContract.CityPresenter {
    private MemberInfoRegion repository;

    public MemberProfilePresenter() {
        repository = new MemberInfoRegion();
    }

    @Override
    public void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showProgress) {
        // A true result stops the update before the repository is touched.
        if (checkViewAvailable(showProgress)) {
            return;
        }

        repository.updatePersonalInfo(updateMemberInfo, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // The callback is declared with a raw BaseResult, so getData reaches onSuccess
                // without a declared type.
                getView().onSuccess(result.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().showApiError(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void loadCustomCities(boolean refresh, boolean showProgress) {
        if(checkViewAvailable(showProgress)) {
            return;
        }

        // The refresh parameter is not part of the request. The anonymous callback captures it,
        // since it is effectively final, and passes it to onCityDataLoaded unchanged.
        repository.loadRegionParentKey(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<List<CustomCityData>>>() {
            @Override
            public void onSuccess(BaseResult<List<CustomCityData>> result) {
                if(getView() == null) {
                    return;
                }

                // Whatever getData returns, including an empty list, reaches onCityDataLoaded
                // unchanged.
                getView().onCityDataLoaded(result.getData(), refresh);
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // Server-side failures here use onCityApiError, not showApiError, and no branch of
                // this load calls dismissLoading.
                getView().onCityApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.detail);
            }
        });
    }
}
