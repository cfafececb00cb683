/*
 * Asks CertificationApi for professional certification data, real-name certification data and
 * image compression, and routes each outcome to the view. Every request first goes through
 * checkViewAvailable and is bound to the view's lifecycleTransformer. Each callback that touches
 * the view checks getView() for null first, because the view may detach before the response
 * arrives.
 */
package com.jalriza.component_home.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import io.reactivex.Observer;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.contract.RealNameInfoContract;
import com.jalriza.component_home.model.CertificationApi;

/**
 * 实名认证
 */

public class CertificationPresenter extends RealNameInfoContract.Presenter {
    /**
     * Created once in the constructor and reused for every request.
     */
    private CertificationApi certificationModel;

    public CertificationPresenter() {
        certificationModel = new CertificationApi();
    }

    /**
     * Success passes the data to onSuccess, a non-success result goes to showApiError, and a
     * network failure passes the exception's detail to showNetworkError.
     */
    @Override
    public void loadProfessionalCertification(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        certificationModel.getProfessionalCertification(getView().lifecycleTransformer(), new ResultCallback<BaseResult<ProfessionalCertification>>() {
            @Override
            public void onSuccess(BaseResult<ProfessionalCertification> o) {
                if (getView() == null) return;
                getView().onSuccess(o.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showApiError(result);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }


    /**
     * showLoading only gates the call, as in the other methods.
     */
    @Override
    public void loadRealNameCertification(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        certificationModel.getRealNameCertification(getView().lifecycleTransformer(), new ResultCallback<BaseResult<RealNameInfo>>() {
            @Override
            public void onSuccess(BaseResult<RealNameInfo> o) {
                // The returned name is written into the saved user before the view check, so the
                // saved user changes even if the view is gone; an empty name or a missing user
                // leaves it as it is. A null realNameInfo is still passed to showRealNameInfo.
                if (o != null) {
                    RealNameInfo realNameInfo = o.getData();
                    User user = LoginManager.getUser();
                    if (realNameInfo != null && user != null && !TextUtils.isEmpty(realNameInfo.getName())) {
                        user.setRealName(realNameInfo.getName());
                        LoginManager.saveUser(user);
                    }

                    if (getView() != null) {
                        getView().showRealNameInfo(realNameInfo);
                    }
                }
            }

            // Here non-success results go to showResult rather than showApiError.
            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showResult(result);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }

    /**
     * showLoading gates the call, and toFriends is handed back unchanged with each URL.
     */
    @Override
    public void saveImage(Context context, Bitmap bitmap, boolean showLoading, final boolean toFriends) {
        if (checkViewAvailable(showLoading)) return;

        // compressImage reports through an RxJava Observer: each onNext hands a URL to the view,
        // an error ends with finishUpload, and completion dismisses loading. onSubscribe keeps
        // nothing, so the disposable is not held here.
        certificationModel.compressImage(context, bitmap, getView().lifecycleTransformer(), new Observer<String>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(String url) {
                if (getView() == null) return;
                getView().showImageUrl(url, toFriends);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) return;
                getView().finishUpload();
            }

            @Override
            public void onComplete() {
                if (getView() == null) return;
                getView().dismissLoading();
            }
        });
    }
}
