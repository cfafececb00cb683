/*
 * Receives WeChat SDK callbacks: the intent is passed to the app-wide API's handleIntent, which
 * calls back onReq or onResp here. A successful SendAuth response posts event 1002 carrying the
 * auth code on the event bus. Cancel, denial, unsupported and any other error show a long toast
 * instead. Every response, every request and every later intent finishes the activity. As an
 * AuthContract view, it attaches an AuthPresenter in onCreate and detaches it in onDestroy, and it
 * offers a lazily built loading HUD.
 */
package com.jalriza.engineer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalriza.bottomsheetlibrary.event.bus.Event;
import com.jalriza.bottomsheetlibrary.event.bus.EventBusUtil;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.R;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.helper.ProgressHudHelper;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.engineer.wxapi.auth.AuthContract;
import com.jalriza.engineer.wxapi.auth.AuthPresenter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录Activity
 */
public class WXEntryActivity extends Activity implements AuthContract.View2, IWXAPIEventHandler {
    /**
     * Set only after handleIntent in onCreate, so a callback delivered during that call runs while
     * this is still null; onDestroy checks for null before detaching.
     */
    AuthPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies when the window is built.
        setTheme(R.style.BaseAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        LogUtil.logInfo("WXEntryActivity", "onCreate");
        BaseApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
        //注册
        presenter = new AuthPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.logInfo("WXEntryActivity", "onReq");
        // Requests are not handled; the activity just closes.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.logInfo("WXEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent rather than the one the
        // activity started with.
        setIntent(intent);
        BaseApplication.getInstance().getWxApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(BaseResp baseresp) {
        LogUtil.logInfo("WXEntryActivity", "onResp");
        // Left empty on ERR_OK, so the isEmpty check below shows no toast for success.
        String result = "";

        LogUtil.logInfo("WXEntryActivity", "baseresp.getType = " + baseresp.getType());
        LogUtil.logInfo("WXEntryActivity", "errCode = " + baseresp.errCode);

        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an auth response publishes event 1002; a successful response of any other
                // type falls through to finish without an event or a toast.
                if (baseresp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseresp;

                    EventBusUtil.sendEvent(new Event(1002, authResp.code));
                    Log.i("WXEntryActivity", "onResp code received");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.send_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.send_be_rejected);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = getString(R.string.not_support_error);
                break;
            // Catches every code not listed above, for example ERR_SENT_FAILED, and shows the
            // generic send_back message.
            default:
                result = getString(R.string.send_back);
                break;
        }

        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a HUD still showing for this activity; it also removes the activity from the
        // app's activity stack.
        dismissLoading();
        if(presenter!=null)presenter.detachView();
        BaseApplication.getInstance().getActivityStack().removeActivity(this);
    }


    @Override
    public void showLoading(String message) {
        // The HUD is built once and reused; a null or empty message falls back to the
        // try_hard_loading text.
        if (progressHud == null) {
            progressHud = ProgressHudHelper.getInstance().create(this);
        }
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(TextUtils.isEmpty(message) ? getString(R.string.try_hard_loading) : message)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f)
                .show();
    }

    /**
     * Null until the first showLoading, which is why dismissLoading checks it before use.
     */
    protected KProgressHUD progressHud;

    @Override
    public void dismissLoading() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onSuccess(Object baseResult) {
        dismissLoading();
    }

    @Override
    public void showApiError(BaseResult result) {
        dismissLoading();
        LogUtil.logInfo("WXEntryActivity", "获取accessToken fail = " + result.getStatus() + ", msg = " + result.getMsg());
    }

    @Override
    public void showNetworkError(String errMessage) {
        ToastUtils.showShortToast(this, errMessage);
    }
}
