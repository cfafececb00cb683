/*
 * Loads the member's personal info and real-name certification through the PersonalCertification
 * model. The info load starts with a fixed waiting message and dismisses loading in every
 * callback. The certification load writes the certified name into the logged-in user held by
 * LoginManager and saves it. It then hands the result and the caller's openCertificateDetails flag
 * back to the view. Each callback checks for the view before it touches the view.
 */
package com.jalriza.component_me.presenter;

import android.text.TextUtils;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.model.PersonalCertification;
import com.jalriza.component_me.contract.RealNameContract;

public class PersonalInfoPresenter extends RealNameContract.RealNamePresenter {
    private PersonalCertification model = new PersonalCertification();

    @Override
    public void loadPersonalInfo(boolean showLoading) {
        if (checkViewAvailableWithMessage(showLoading, "请稍等")) return;

        model.loadPersonalInfo(getView().bindLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> returnValue) {
                if (getView() == null) return;

                getView().onPersonalInfoUpdated(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onUserInfoFailed(returnValue);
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

    @Override
    public void loadRealNameCertification(final boolean openCertificateDetails, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // openCertificateDetails is final so the anonymous callback can capture it. It is not used
        // to build the request and is only passed back to the view.
        model.loadRealNameCertification(getView().bindLifecycle(), new ResultCallback<BaseResult<RealNameInfo>>() {
            @Override
            public void onSuccess(BaseResult<RealNameInfo> returnValue) {
                // This callback checks the reply first, not the view, so the user update below
                // runs even when the view has already been detached.
                if (returnValue == null) return;

                RealNameInfo info = returnValue.getData();
                // A null user, null info or empty name skips the update and leaves the saved user
                // as it was.
                User user = LoginManager.getUser();
                // Store the certified real name on the logged-in user
                if (info != null && user != null && !TextUtils.isEmpty(info.getName())) {
                    user.setRealName(info.getName());
                    LoginManager.saveUser(user);
                }
                if (getView() != null) {
                    // info may be null here and is passed on anyway, so the view must handle a
                    // missing certification.
                    getView().onRealNameChecked(info, openCertificateDetails);
                }
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().onCertificationFailed(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }
}
