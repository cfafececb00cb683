/*
 * Application subclass whose onCreate runs only BaseApplication's setup and adds nothing further.
 */
package com.jalriza.component_orders.debug_module;

import com.jalriza.component_base.BaseApplication;

/**
 * 接单模块单独调试时使用的应用程序
 */

public class ReceiveOrderDebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
