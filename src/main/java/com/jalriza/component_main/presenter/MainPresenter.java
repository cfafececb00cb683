/*
 * Loads app version info, personal info and professional certification for the main screen through
 * one UserInfoModel. Each request uses the same three-way callback. Success data goes to a show or
 * on method, the whole BaseResult from onResult goes to a matching Result method, and error
 * messages go to showNetworkError. Every callback checks getView() for null before use, and none
 * of them closes a loading state.
 */
package com.jalriza.component_main.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.version.AppVersionInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_main.contract.MainContract;
import com.jalriza.component_main.model.UserInfoModel;

/**
 * Presenter for MainContract. All three requests go through a UserInfoModel used as the model,
 * and each passes false to checkViewAvailable.
 */
public class MainPresenter extends MainContract.Presenter {
    /**
     * Created in the constructor and reused by every request.
     */
    private UserInfoModel model;
    /**
     * Stored from the constructor, but none of the three requests passes it to the model.
     */
    private Context context;

    /**
     * The model is built here, so it is ready before any load method runs.
     */
    public MainPresenter(Context context) {
        this.context = context;
        model = new UserInfoModel();
    }

    @Override
    public void checkAppUpdate() {
        // When checkViewAvailable returns true, no request is made and the view's transformer is
        // never read.
        if (checkViewAvailable(false)) return;
        // checkAppUpdate calls model.checkAppUpdate. The version data goes to onAppVersion
        // and the onResult path goes to onAppVersionResult.
        model.checkAppUpdate(getView().bindLifecycle(), new ResultCallback<BaseResult<AppVersionInfo>>() {
            @Override
            public void onSuccess(BaseResult<AppVersionInfo> baseResult) {
                // Guards against a reply that arrives after the view has detached.
                if (getView() == null) return;
                getView().onAppVersion(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;
                getView().onAppVersionResult(baseResult);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                // All three requests share showNetworkError for failures, so the view cannot tell
                // which request failed from this call alone.
                getView().showNetworkError(e.getMessage());
            }
        });
    }

    @Override
    public void loadPersonalInfo() {
        if (checkViewAvailable(false)) return;
        // loadPersonalInfo fetches personal info and passes it to showPersonalInfo.
        model.getPersonalInfo(getView().bindLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> baseResult) {
                if (getView() == null) return;
                // The unwrapped PersonalInfo from getData() is passed on. A null data field would
                // reach the view as null.
                getView().showPersonalInfo(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;
                getView().onPersonalInfoResult(baseResult);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.getMessage());
            }
        });
    }

    @Override
    public void loadProfessionalCertification() {
        // Same early return as the other loads, with the loading flag fixed to false.
        if (checkViewAvailable(false)) return;

        // loadProfessionalCertification fetches the professional certification, and its onResult path goes to
        // onCertificationResult.
        model.getCertification(getView().bindLifecycle(), new ResultCallback<BaseResult<ProfessionalCertification>>() {
            @Override
            public void onSuccess(BaseResult<ProfessionalCertification> baseResult) {
                if (getView() == null) return;

                getView().showCertification(baseResult.getData());
            }

            @Override
            public void onResult(BaseResult baseResult) {
                if (getView() == null) return;

                getView().onCertificationResult(baseResult);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                // Only the exception message reaches the view, never the exception itself.
                getView().showNetworkError(e.getMessage());
            }
        });
    }

}
