/*
 * Sends an UpdateMemberInfo through a MemberInfoRegion repository and reports the outcome to a
 * MemberUpdateContract view. The request is skipped when the base availability check returns true,
 * and is bound to the view's screen lifecycle. Each callback ignores the result when the view has
 * been detached. Otherwise it reports data, a server error or the exception message, then calls
 * dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.MemberInfoRegion;
import com.jalriza.component_me.contract.MemberUpdateContract;

public class MemberUpdatePresenter extends MemberUpdateContract.MemberUpdatePresenter{
    private MemberInfoRegion repository;

    public MemberUpdatePresenter() {
        repository = new MemberInfoRegion();
    }

    @Override
    public void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showProgress) {
        if (checkViewAvailable(showProgress)) {
            return;
        }

        // The lifecycle binding is read from the view only once the check has passed.
        repository.updatePersonalInfo(updateMemberInfo, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // The callback uses a raw BaseResult, so getData reaches onSuccess without a
                // declared type.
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

                // This presenter reports getMessage, whereas some siblings pass the exception's
                // detail field instead.
                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }
}
