/*
 * Builds one shared HttpProxyCacheServer on first use, capped at 1024*1024*1024 bytes (1 GiB) of
 * cache. Later calls ignore their context and return the same server.
 */
package com.lzy.imagepicker.core;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheProvider {
    private static HttpProxyCacheServer proxyCache;

    public static HttpProxyCacheServer getProxyCache(Context context) {
        if (proxyCache == null) {
            proxyCache = createProxyCache(context);
        }
        return proxyCache;
    }

    private static HttpProxyCacheServer createProxyCache(Context context) {
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(1024 * 1024 * 1024).build();
    }
}
