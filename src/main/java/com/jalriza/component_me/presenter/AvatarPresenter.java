/*
 * Loads the member's personal info and uploads a new avatar bitmap through the AvatarUpload model,
 * and reports each outcome to the avatar view. The info load uses a ResultCallback with three
 * outcomes and dismisses loading in each of them. The upload uses an RxJava Observer: onNext
 * delivers the uploaded URL, and onError or onComplete ends loading. Every callback first checks
 * that the view is still attached.
 */
package com.jalriza.component_me.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.AvatarUpload;
import com.jalriza.component_me.contract.AvatarContract;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AvatarPresenter extends AvatarContract.AvatarPresenter {
    private AvatarUpload model;
    private Context context;

    public AvatarPresenter(Context context) {
        this.context = context;
        this.model = new AvatarUpload();
    }

    @Override
    public void loadPersonalInfo(boolean showLoading) {
        // Unlike uploadAvatar, this check also receives a fixed message string, and every callback
        // below ends with dismissLoading.
        if (checkViewAvailableWithMessage(showLoading, "请稍等")) return;

        model.loadPersonalInfo(getView().bindLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> returnValue) {
                if (getView() == null) return;

                getView().onSuccess(returnValue.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showApiError(returnValue);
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
    public void uploadAvatar(Context context, Bitmap bitmap, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // The upload result arrives as a String URL through an RxJava Observer instead of a
        // ResultCallback. There is no separate server-side failure path, so any failure lands in
        // onError.
        model.uploadAvatar(context, bitmap, getView().bindLifecycle(), new Observer<String>() {
            // The Disposable is not kept, so this presenter cannot cancel the upload by itself.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String url) {
                if (getView() == null) return;

                // onSaveSuccess does not dismiss loading. That waits for onComplete.
                getView().onSaveSuccess(url);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) return;

                getView().onSaveFailure();
                getView().dismissLoading();
            }

            @Override
            public void onComplete() {
                if (getView() == null) return;

                getView().dismissLoading();
            }
        });
    }
}
