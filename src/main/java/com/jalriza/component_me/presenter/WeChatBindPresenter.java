/*
 * Binds a WeChat account to the member and fetches WeChat user info for an authorization code,
 * both through the WeChatBinding model. The bind check carries the fixed waiting message, and the
 * bind request dismisses loading in every callback. The user-info request leaves loading alone.
 * Each callback checks that the view is still attached before it reports.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.BindWeChat;
import com.jalriza.component_base.entity.member.WeChatUserInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.WeChatBinding;
import com.jalriza.component_me.contract.WeChatBindContract;

public class WeChatBindPresenter extends WeChatBindContract.WeChatBindPresenter {
    private WeChatBinding model = new WeChatBinding();

    @Override
    public void bindWeChat(BindWeChat param, boolean showLoading) {
        if (checkViewAvailableWithMessage(true, "请稍等")) return;

        // The callback is typed with a raw BaseResult, so getData() below is not tied to a
        // specific payload type.
        model.bindWeChat(param, getView().bindLifecycle(), new ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult returnValue) {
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
    public void loadWeChatUserInfo(String code, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        model.fetchWxUserInfo(code, null, new ResultCallback<BaseResult<WeChatUserInfo>>() {
            @Override
            public void onSuccess(BaseResult<WeChatUserInfo> returnValue) {
                if (getView() == null) return;

                // The result goes to onWeChatUserInfo rather than onSuccess, so the view can tell
                // the user-info reply from a bind result.
                getView().onWeChatUserInfo(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // User-info failures go to onResultError, while bind failures go to showApiError.
                getView().onResultError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                // Network errors here pass the exception's detail field, while the bind request
                // passes getMessage().
                getView().showNetworkError(e.detail);
            }
        });

    }

}
