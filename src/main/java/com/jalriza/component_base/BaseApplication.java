/*
 * Application entry point. attachBaseContext stores the static instance and installs MultiDex,
 * while onCreate does its setup only when the current process name equals the package name. In
 * that main process it creates the ActivityStack, routing, database and session manager, and sets
 * the default refresh header and footer. It also configures the image picker, analytics, the
 * WeChat API and crash reporting, then starts three session requests. Glide's memory cache is
 * freed whenever the system reports memory pressure.
 */
package com.jalriza.component_base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.widget.CustmorHeader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends Application {

    /**
     * Set in attachBaseContext, which runs before onCreate, so getInstance returns this object in
     * every process.
     */
    private static BaseApplication instance;
    public String getCurrentProcessName() {
        return processName;
    }

    private String processName;
    private IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();



        // Other processes of the app skip everything below, so activityStack and wxApi stay null
        // there. A null process name also fails this check.
        if (getApplicationInfo().packageName.equals(BaseApplication.findProcessName(getApplicationContext()))) {
            // 仅在主进程中初始化
            initProcessName();



            activityStack = new ActivityStack();
            initArouter();
            // The database and the session manager must exist before the three requests at the end
            // of onCreate, whose callbacks use both.
            DBManager.init(this);
            AppSessionManager.init();

            SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    layout.setPrimaryColorsId( R.color.bg_color, R.color.refresh_text_color );
                    // 43 is passed as the header height. A trigger rate of 1 means the pull must
                    // reach the full header height before a refresh starts.
                    layout.setHeaderHeight( 43 );
                    layout.setHeaderTriggerRate( 1 );
                    return new CustmorHeader( context ).setTextSizeTitle(10).setTextSizeTime(10);
                }
            });
            SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
                @Override
                public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                    layout.setPrimaryColorsId( R.color.bg_color, R.color.refresh_text_color);
                    layout.setFooterHeight(43);
                    return new ClassicsFooter(context).setTextSizeTitle(14);
                }
            });
            initImagePicker();

            LogUtil.logInfoDefault("当前是否为debug模式："+AppConfig.getInstance().isDebug());
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
            initWxApi();

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            AppSessionManager.getInstance().refreshPersonalInfo();
            AppSessionManager.getInstance().fetchDrawingCategoryData();
            AppSessionManager.getInstance().fetchRegionData();
        }
    }
    private void initProcessName(){
        // Looks the name up only while it is still empty, then keeps the cached value.
        if (TextUtils.isEmpty(processName)){
            processName=new AppStateUtils().getProcessName(this);
        }
    }
    private void initWxApi(){
         // The API object is kept in a field so that the receiver below can register the app again
         // whenever WeChat broadcasts its refresh action.
         wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        //将应用的appId注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //建议动态监听微信启动广播进行注册到微信
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    public IWXAPI getWxApi(){
        return wxApi;
    }

    /**
     * Finds the name by matching this process's pid against the running processes. It returns null
     * if ActivityManager is unavailable or no entry matches, and onCreate then skips the
     * main-process setup.
     */
    private static String findProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return processName;

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return processName;
    }
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Multi-select follows AppConfig's debug flag as it stands when onCreate reaches this
        // call.
        imagePicker.setMultiMode(AppConfig.getInstance().isDebug());
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(3);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框形状
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }
    public void initArouter() {
        // 调试模式
        if (AppConfig.getInstance().isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();

        }
        ARouter.init((Application) this);
    }


    /**
     * Null outside the main process, because only the main-process branch of onCreate creates it.
     */
    private ActivityStack activityStack;

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    private Typeface typeface;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        MultiDex.install(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 重写onTrimMemory，当系统内存紧张的时候自动清理内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole memory cache is dropped. At every level Glide then also
        // trims by its own rules.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).onTrimMemory(level);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
