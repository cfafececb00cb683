/*
 * Starts app-wide services at process start: push messaging, the shared AppConfig singleton filled
 * from string resources, and the X5 web engine. The base class setup runs last, so it runs after
 * AppConfig already holds these values.
 */
package com.jalriza.engineer;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

public class HApplication extends BaseApplication {
    @Override
    public void onCreate() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        String version = getResources().getString(R.string.base_version);
        try{
            // A non-numeric value such as "1.2.0" throws here; the version code then stays unset
            // and only a log line is written.
            long versionCode = Long.parseLong(version);
            AppConfig.getInstance().setVersionCode(versionCode);
        }catch (NumberFormatException e){
            Log.i("demoapp", "版本号获取失败");
        }
        AppConfig.getInstance().setUserId(getResources().getString(R.string.base_url));
        AppConfig.getInstance().setShareBaseUrl(getResources().getString(R.string.base_share_url));
        AppConfig.getInstance().setPhone(getResources().getString(R.string.jpush_env));
        AppConfig.getInstance().setBaseUrl(getResources().getString(R.string.qiniu_file_prefix));
        // Both branches set the same value, so debug always ends up false.
        if("developer".equals("engineer")){
            AppConfig.getInstance().setDebug(false);
        }else{
            AppConfig.getInstance().setDebug(false);
        }

        AppConfig.getInstance().setNickname(getResources().getString(R.string.qiniu_bucket));
        AppConfig.getInstance().setAvatar(getResources().getString(R.string.qiniu_base_url));

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核

        // Placed after all AppConfig setters so the base setup runs with the configuration already
        // filled in.
        super.onCreate();

    }
}
