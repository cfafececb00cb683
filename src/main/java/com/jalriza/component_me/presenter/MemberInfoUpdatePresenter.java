/*
 * Sends an UpdateMemberInfo through a PersonalInfoUpdate repository, tied to the current view's
 * lifecycle. Every callback branch returns early when the view has been detached. Each branch that
 * reaches the view ends with dismissLoading. A server-side failure is forwarded whole to the
 * view's onResult. A transport failure passes only the exception's detail field to
 * showNetworkError.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.PersonalInfoUpdate;
import com.jalriza.component_me.contract.MemberInfoUpdateContract;

/**
 * Sends member info edits; success passes no data to the view, only a call to updateInvoiceText.
 */
public class MemberInfoUpdatePresenter extends MemberInfoUpdateContract.MemberInfoUpdatePresenter{
    private PersonalInfoUpdate repository;

    public MemberInfoUpdatePresenter() {
        repository = new PersonalInfoUpdate();
    }

    @Override
    public void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showProgress) {
        // A true result from the base check aborts before any request is made; showProgress is
        // passed straight through to it.
        if (checkViewAvailable(showProgress)) {
            return;
        }

        // The lifecycle binding is read from the view only after the availability check has passed.
        repository.updatePersonalInfo(updateMemberInfo, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                getView().updateInvoiceText();
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // Unlike most presenters here, the whole BaseResult goes to the view's onResult
                // rather than to showApiError.
                getView().onResult(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if(getView() == null) {
                    return;
                }

                getView().showNetworkError(e.detail);
                getView().dismissLoading();
            }
        });
    }
}
