package com.jalriza.component_base.util.jpush;

import android.content.Context;

import com.jalriza.component_base.util.LogUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sends alias and tag settings to the push service. Each request carries a sequence number,
 * which the service hands back with its answer so the request can be told apart.
 */
public class JPushManager {

    private static final String TAG = "JPushManager";

    /**
     * PushParams.type for replacing the alias or the whole tag set.
     */
    public static final int ACTION_SET = 2;

    /**
     * Raised by the caller before each request.
     */
    public static int sequence = 1;

    private static class SingletonHolder {
        static final JPushManager INSTANCE = new JPushManager();
    }

    public static JPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private JPushManager() {
    }

    /**
     * With isAlias the alias is set, otherwise the tags. Only ACTION_SET is supported; any other
     * type or missing params are logged and ignored.
     */
    public void sendRequest(Context context, int sequence, PushParams params) {
        if (context == null || params == null) {
            LogUtil.logWarning(TAG, "sendRequest: no context or params");
            return;
        }
        if (params.type != ACTION_SET) {
            LogUtil.logWarning(TAG, "sendRequest: unsupported type " + params.type);
            return;
        }
        if (params.isAlias) {
            LogUtil.logInfo(TAG, "setAlias sequence = " + sequence + ", alias = " + params.alias);
            JPushInterface.setAlias(context.getApplicationContext(), sequence, params.alias);
        } else {
            LogUtil.logInfo(TAG, "setTags sequence = " + sequence + ", tags = " + params.tags);
            JPushInterface.setTags(context.getApplicationContext(), sequence, params.tags);
        }
    }

    /**
     * One alias or tag request.
     */
    public static class PushParams {
        public int type;
        public String alias;
        public Set<String> tags;
        public boolean isAlias;
    }
}
