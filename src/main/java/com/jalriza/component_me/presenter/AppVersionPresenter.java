/*
 * Asks the AppUpdate model for the latest app version and routes the reply to the view: the data
 * on success, the raw result on a server-side failure, and the exception message on a network
 * error. The request is tied to the view through bindLifecycle, and each callback first checks
 * that a view is still attached. None of the callbacks call dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.version.AppVersionInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.AppUpdate;
import com.jalriza.component_me.contract.AppVersionContract;

public class AppVersionPresenter extends AppVersionContract.AppVersionPresenter {
    private AppUpdate model = new AppUpdate();


    @Override
    public void checkAppVersion()  {
        // The check is given true here. The method returns before any request when it reports
        // true, and getView() is used right after it, so the request must stay behind this guard.
        if (checkViewAvailable(true)) return;

        model.checkAppUpdate(getView().bindLifecycle(), new ResultCallback<BaseResult<AppVersionInfo>>() {
            @Override
            public void onSuccess(BaseResult<AppVersionInfo> returnValue) {
                if (getView() == null) return;

                getView().onSuccess(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showApiError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
            }
        });
    }
}
