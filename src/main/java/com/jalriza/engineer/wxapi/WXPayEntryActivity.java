/*
 * Receives WeChat payment callbacks on an API instance it creates itself in onCreate. onCreate and
 * onNewIntent both pass their intent to handleIntent. Each response posts event 1003 with the raw
 * errCode and then finishes. Requests are ignored.
 */
package com.jalriza.engineer.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalriza.bottomsheetlibrary.event.bus.Event;
import com.jalriza.bottomsheetlibrary.event.bus.EventBusUtil;
import com.jalriza.component_base.R;
import com.jalriza.component_base.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    /**
     * Assigned in onCreate; onNewIntent relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BaseAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // The third argument, true, asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The errCode is sent unfiltered, for example 0 on success or -2 when the user cancels, so
        // subscribers must interpret it.
        EventBusUtil.sendEvent(new Event(1003,baseResp.errCode));
        LogUtil.logError("支付结果", "onResp: "+baseResp.errCode );
        finish();
    }
}
