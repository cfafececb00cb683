package com.lzy.imagepicker.core;

import android.content.Context;

import com.a.a.f;

public class ProxyCacheProvider {
    private static f proxyCache;

    /**
     * Built on the first call with that call's context; contexts passed to later calls are not
     * used.
     */
    public static f getProxyCache(Context context) {
        if (proxyCache == null) {
            proxyCache = createProxyCache(context);
        }
        return proxyCache;
    }

    private static f createProxyCache(Context context) {
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int.
        return new f.a_2(context).a(1024 * 1024 * 1024).a();
    }
}
