// Stand-in for AndroidVideoCache 2.7 HttpProxyCacheServer (not served): only the members this app calls.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * The app only builds this server (com.lzy.imagepicker.core.ProxyCacheProvider) and never asks it
 * for a proxy URL, so no local proxy is started: the server holds its cache directory and size
 * limit only.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;

        private final File cacheRoot;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
