// Stand-in for Huawei SDK internals (obfuscated; not served): the app-wide config, only the members the held lookups call.
package com.huawei.a.a.b.e.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The settings every module shares: the app's context and what its package says about itself
 * (package name, version, label, target SDK), plus three values the app sets (app id, cp id,
 * region). Package values are "" or 0 until a context is set.
 */
public class d {

    private Context context;
    private String appId = "";
    private String cpId = "";
    private String region = "";

    synchronized void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized Context a() {
        return context;
    }

    /** The app's version code. */
    public synchronized int b() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The SDK level the app targets. */
    public synchronized int c() {
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    /** The app id. */
    public synchronized void k(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public synchronized String f() {
        return appId;
    }

    /** The cp id. */
    public synchronized void i(String cpId) {
        this.cpId = cpId == null ? "" : cpId;
    }

    public synchronized String i() {
        return cpId;
    }

    /** The region. */
    public synchronized void j(String region) {
        this.region = region == null ? "" : region;
    }

    public synchronized String j() {
        return region;
    }

    /** The package name. */
    public synchronized String k() {
        return context == null ? "" : context.getPackageName();
    }

    /** The version name. */
    public synchronized String l() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's label. */
    public synchronized String m() {
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    private PackageInfo packageInfo() {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
