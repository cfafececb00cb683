/*
 * Fetches the region list for a region contract view and sends each outcome of that single request
 * to its own view method. loadRegions checks the view first. It then hands the request to the
 * repository field together with the view's lifecycleTransformer. The callback sends the list, a
 * BaseResult or an ApiException detail to separate view methods.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.RegionApi;
import com.jalriza.component_home.contract.RegionContract;

import java.util.List;

public class CityListPresenter extends RegionContract.Presenter {

    private RegionApi cityRepository = new RegionApi<>();

    @Override
    public void loadRegions(boolean showLoading) {
        // When checkViewAvailable returns true, the call ends before any request is made, so none
        // of the callbacks below ever fire.
        if (checkViewAvailable(showLoading)) {
            return;
        }
        cityRepository.getRegionParentKey( getView().lifecycleTransformer(),
                new ResultCallback<BaseResult<List<CustomCityData>>>() {

                    @Override
                    public void onSuccess(BaseResult<List<CustomCityData>> data) {
                        // The view may be gone by the time the response arrives, so each callback
                        // returns early on a null view instead of calling into it.
                        if (getView() == null) return;
                        // The list is handed to onSuccess unchanged.
                        // OrderItemPresenter.loadRegions calls a method of the same name but
                        // routes the list to showCityList.
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        // onResult passes on the whole BaseResult rather than its data, while
                        // onError passes only e.detail.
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
