/*
 * Handles a project case screen with one ProjectCase repository that serves two requests:
 * submitting an UpdateProjectCase and loading the member's PersonalInfo. Each request runs only
 * when the base availability check returns false and is bound to the view's screen lifecycle.
 * Callbacks return early once the view has been detached. The two paths differ in cleanup: the
 * load calls dismissLoading in every branch, while the update never calls it.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateProjectCase;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.ProjectCase;
import com.jalriza.component_me.contract.ProjectCaseContract;

public class ProjectCasePresenter extends ProjectCaseContract.ProjectCasePresenter {
    private Context context;
    private ProjectCase repository;

    public ProjectCasePresenter(Context context) {
        this.context = context;
        this.repository = new ProjectCase();
    }

    @Override
    public void updateProjectCase(UpdateProjectCase projectCase, boolean withLoading) {
        // The withLoading flag goes straight to the base check; a true result skips the submit.
        if (checkViewAvailable(withLoading)) {
            return;
        }

        repository.updateProjectCases(projectCase, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (getView() == null) {
                    return;
                }
                // With a raw BaseResult callback the reply data reaches onSuccess untyped. No
                // branch of this update calls dismissLoading.
                getView().onSuccess(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) {
                    return;
                }
                getView().showApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) {
                    return;
                }
                getView().showNetworkError(e.getMessage());
            }
        });
    }

    @Override
    public void loadPersonalInfo(boolean showProgress) {
        // Unlike updateProjectCase, this check also receives a fixed message string.
        if(checkViewAvailableWithMessage(showProgress, "请稍等")) {
            return;
        }

        repository.loadPersonalInfo(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> result) {
                if(getView() == null) {
                    return;
                }

                getView().onPersonalInfoLoaded(result.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if(getView() == null) {
                    return;
                }

                // A server-side failure of the load goes to onLoadFailed with the whole result,
                // not to showApiError.
                getView().onLoadFailed(result);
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
