/*
 * Serves the member info screen through the MemberProfile model with three requests: the
 * professional certification, an update of member info, and the member's personal info. The
 * certification load reports to onCertificationLoaded. The update and the info load dismiss
 * loading in every callback. The update picks its success callback from the uploadFiles flag, and
 * the same flag is handed to the view check. Each callback returns early if the view has been
 * detached.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.MemberProfile;
import com.jalriza.component_me.contract.MemberInfoContract;

public class ProfessionalCertificationPresenter extends MemberInfoContract.MemberInfoPresenter {
    private MemberProfile model;
    private Context context;

    public ProfessionalCertificationPresenter(Context context) {
        this.context = context;
        this.model = new MemberProfile();
    }


    @Override
    public void loadCertification(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // Network failures here pass the exception's detail field, whereas loadProfessionalInfo
        // passes getMessage().
        model.loadProfessionalCertification(getView().bindLifecycle(), new ResultCallback<BaseResult<ProfessionalCertification>>() {
            @Override
            public void onSuccess(BaseResult<ProfessionalCertification> returnValue) {
                if (getView() == null) return;

                // Certification results go to onCertificationLoaded and failures go to onError.
                // No outcome of this request dismisses loading.
                getView().onCertificationLoaded(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }

    @Override
    public void updateMemberInfo(final UpdateMemberInfo param, final boolean uploadFiles) {
        // uploadFiles takes the place that showLoading has in the other methods, so an update with
        // uploadFiles false reaches the check with false.
        if (checkViewAvailable(uploadFiles)) return;

        // Both parameters are final so the anonymous callback can read uploadFiles when the reply
        // arrives.
        model.updatePersonalInfo(param, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
                if (getView() == null) return;

                // When uploadFiles is set, the view gets onUpdateSuccess and the reply data is
                // dropped. Otherwise the data goes to onSuccess.
                if (uploadFiles) {
                    getView().onUpdateSuccess();
                } else {
                    getView().onSuccess(returnValue.getData());
                }
                // This runs after either branch, so loading ends on success whichever view method
                // was called.
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // Server-side failures of the update go to onUpdateError. They are kept apart from
                // onError, used by the certification load, and from onInfoError, used by the info
                // load.
                getView().onUpdateError(returnValue);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void loadProfessionalInfo(boolean showLoading) {
        // This is the only check in this class that carries the fixed waiting message, and every
        // callback below dismisses loading.
        if (checkViewAvailableWithMessage(showLoading, "请稍等")) return;

        model.loadPersonalInfo(getView().bindLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> returnValue) {
                if (getView() == null) return;

                getView().onPersonalInfoLoaded(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onInfoError(returnValue);
                getView().dismissLoading();
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

}
