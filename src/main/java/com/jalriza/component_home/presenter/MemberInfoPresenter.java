/*
 * Backed by MemberApi, this loads wallet info, submits profile changes, and loads a red envelope
 * amount and a red envelope choice flag. Each method returns early when checkViewAvailable reports
 * true, then sends its request bound to the view's lifecycleTransformer. In every callback the
 * view is checked for null, updated, and then told to dismiss loading, so loading ends on success,
 * on a non-success result and on a network error alike.
 */
package com.jalriza.component_home.presenter;

import android.content.Context;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.contract.MemberInfoContract;
import com.jalriza.component_home.model.MemberApi;

/**
 * 个人资料
 */

public class MemberInfoPresenter extends MemberInfoContract.Presenter {
    /**
     * A single MemberApi instance serves all four requests.
     */
    private MemberApi memberModel;
    private Context context;

    public MemberInfoPresenter(Context context) {
        this.context = context;
        memberModel = new MemberApi();
    }

    /**
     * Wallet data goes to showWalletInfo, a non-success result goes to showDeleteResult, and a
     * network error reports the exception message.
     */
    @Override
    public void loadWalletInfo(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        memberModel.getWalletInfo(getView().lifecycleTransformer(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult<WalletInfo> o) {
                if (getView() == null) return;
                getView().showWalletInfo(o.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showDeleteResult(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.getMessage());
                getView().dismissLoading();
            }
        });
    }

    /**
     * The given UpdateMemberInfo is sent as passed. On success the result's data goes to
     * onSuccess, and a non-success result goes to showApiError.
     */
    @Override
    public void submitMemberInfo(UpdateMemberInfo member, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        memberModel.updatePersonalInfo(member, getView().lifecycleTransformer(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult o) {
                if (getView() == null) return;
                getView().onSuccess(o.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showApiError(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
                getView().dismissLoading();
            }
        });
    }


    /**
     * Sends redId to loadRedEnvelope and shows the returned amount.
     */
    @Override
    public void loadRedEnvelope(String redId, boolean showLoading) {
        // showLoading is passed to checkViewAvailable and is used nowhere else in this method.
        if (checkViewAvailable(showLoading)) return;

        memberModel.loadRedEnvelope(redId, getView().lifecycleTransformer(), new ResultCallback<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> o) {
                if (getView() == null) return;
                // setData writes the default back into the result so the next line reads 0;
                // without it, unboxing null would throw.
                if (o.getData() == null) {
                    o.setData(0);
                }
                // Dividing by 100.0, a double, turns 1234 into 12.34 rather than cutting it to 12
                // with integer division; a missing amount shows as 0.0.
                getView().showAmount(o.getData() / 100.0);
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showResult(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
                getView().dismissLoading();
            }
        });
    }

    /**
     * Sends redId to loadRedEnvelopeChoice and shows the resulting flag.
     */
    @Override
    public void loadRedEnvelopeChoice(String redId, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        memberModel.loadRedEnvelopeChoice(redId, getView().lifecycleTransformer(), new ResultCallback<BaseResult<Boolean>>() {
            @Override
            public void onSuccess(BaseResult<Boolean> o) {
                if (getView() == null) return;
                if (o.getData() == null) {
                    o.setData(false);
                }
                getView().showToggleResult(o.getData());
                getView().dismissLoading();
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) return;
                getView().showUpdateResult(result);
                getView().dismissLoading();
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
                getView().dismissLoading();
            }
        });
    }
}
