/*
 * Application subclass for this package that adds nothing to BaseApplication's startup.
 */
package com.jalriza.component_home.debug_module;

import com.jalriza.component_base.BaseApplication;

public class HomeDebugApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
