/*
 * Routes caught exceptions: when AppConfig is not in debug mode they are posted to the
 * crash-report service; otherwise only the stack trace is printed.
 */
package com.jalriza.component_base.util;

import com.jalriza.component_base.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class ErrorReporter {

    public static void report(Throwable ex) {
        if (!AppConfig.getInstance().isDebug()) {
            CrashReport.postCatchedException(ex);
        } else
            ex.printStackTrace();

    }
}
