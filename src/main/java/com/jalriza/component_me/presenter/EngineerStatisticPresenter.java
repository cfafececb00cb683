/*
 * Fetches engineer statistics through an EngineerStatistic2 repository and routes the outcome to
 * the screen held by the base presenter. The request runs only when the base availability check
 * returns false. It is bound to the view's screen lifecycle. Each of the three callback branches
 * first drops the result if the view has gone. Otherwise it reports data, a server error or the
 * exception message, and then calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.statistic.EngineerStatistic;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.EngineerStatistic2;
import com.jalriza.component_me.contract.StatisticsContract;

/**
 * Loads engineer statistics into a StatisticsContract view.
 */
public class EngineerStatisticPresenter extends StatisticsContract.StatisticsPresenter {
    private EngineerStatistic2 repository;

    public EngineerStatisticPresenter() {
        this.repository = new EngineerStatistic2();
    }

    @Override
    public void loadEngineerStatistic(boolean showProgress) {
        // A true result ends the call here, before any request. The fixed message string is handed
        // to the base check along with showProgress.
        if(checkViewAvailableWithMessage(showProgress, "请稍等")) {
            return;
        }

        repository.loadEngineerStatistic(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<EngineerStatistic>>() {
            @Override
            public void onSuccess(BaseResult<EngineerStatistic> result) {
                if(getView() == null) {
                    return;
                }

                // The view gets the data before dismissLoading runs, and the same order holds in
                // every branch below.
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
}
