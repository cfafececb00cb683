/*
 * Loads the member's RealNameInfo through a RealNameCertification2 repository and hands it to a
 * RealNameInfoContract view. The request is bound to the view's screen lifecycle, and every
 * callback returns early once the view has been detached. Server failures go to showApiError.
 * Transport failures go to showNetworkError with the exception's detail field.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.RealNameCertification2;
import com.jalriza.component_me.contract.RealNameInfoContract;

public class RealNamePresenter extends RealNameInfoContract.RealNameInfoPresenter {
    private Context context;
    private RealNameCertification2 repository;

    public RealNamePresenter(Context context) {
        this.context = context;
        this.repository = new RealNameCertification2();
    }

    @Override
    public void loadRealNameInfo() {
        // The flag passed to the base check is fixed at true, unlike sibling methods that take it
        // as a parameter; a true result skips the load.
        if(checkViewAvailable(true)) {
            return;
        }

        repository.loadRealNameCertification(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<RealNameInfo>>() {
            @Override
            public void onSuccess(BaseResult<RealNameInfo> result) {
                if(getView() == null) {
                    return;
                }

                getView().onSuccess(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().showApiError(result);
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
