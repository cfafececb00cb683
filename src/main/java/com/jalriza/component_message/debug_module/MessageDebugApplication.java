/*
 * An Application subclass whose onCreate only calls BaseApplication's.
 */
package com.jalriza.component_message.debug_module;

import com.jalriza.component_base.BaseApplication;

public class MessageDebugApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
