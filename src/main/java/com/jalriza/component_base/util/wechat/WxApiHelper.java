/*
 * Wraps one lazily created WeChat SDK handle that is used for payment, readiness checks and
 * opening a mini program. getApi builds the shared IWXAPI and the reusable PayReq in the same
 * step, so any path that touches payReq must run getApi first. pay gets that through checkWxReady,
 * then fillPayReq copies the server's PayData into the single shared request and sends it.
 * checkWxReady shows a toast and returns false when WeChat is not installed or reports a support
 * level below the fixed threshold.
 */
package com.jalriza.component_base.util.wechat;

import android.util.Log;
import android.widget.Toast;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.pay.PayData;
import com.jalriza.component_base.util.LoginManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHelper {
    private static IWXAPI api;
    private static PayReq payReq;

    /**
     * Both static fields are set only in this branch, so payReq stays null until the first call.
     * The app is registered with the SDK here.
     */
    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), null);
            payReq = new PayReq();
            api.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        return api;
    }

    public static void pay(PayData payData) {
        if (checkWxReady()) {
            fillPayReq(payData);
            // Registration is repeated before each payment send. The sendReq result is only logged
            // and is not returned to the caller.
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            Log.e("ContentValues", "Pay: " + api.sendReq(payReq));
        }
    }

    private static void fillPayReq(PayData payData) {
        payReq.appId = payData.getAppId();
        payReq.partnerId = payData.getPartnerId();
        payReq.prepayId = payData.getPrepayId();
        payReq.packageValue = payData.getPackageValue();
        payReq.nonceStr = payData.getNonceStr();
        payReq.timeStamp = payData.getTimeStamp();
        payReq.sign = payData.getPaySign();
    }

    /**
     * 判断微信是否安装及版本是否合适
     */
    public static boolean checkWxReady() {
        getApi();
        //判断是否安装微信安装包
        if (!api.isWXAppInstalled()) {
            Toast.makeText(BaseApplication.getInstance(), "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        //获得wxSdk版本
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion < 570425345) {
            Toast.makeText(BaseApplication.getInstance(), "请先更新微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void launchMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序原始ID
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        // 拉起指定页面
        User user = LoginManager.getUser();
        // Without a logged-in user, path is left unset and no token is passed.
        if (user != null) {
            req.path = "pages/index?token=" + user.getToken();
        }
        // 可选打开 开发版，体验版和正式版
        if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0;
        }
        getApi().sendReq(req);
    }
}
