/*
 * Application subclass whose startup only runs BaseApplication's onCreate and adds nothing of its
 * own.
 */
package com.jalriza.component_main.debug_module;

import com.jalriza.component_base.BaseApplication;

/**
 * debug时才会使用的Application
 */
public class MainDebugApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
