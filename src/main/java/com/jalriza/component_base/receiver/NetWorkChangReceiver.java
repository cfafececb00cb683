/*
 * Watches connectivity broadcasts and calls a callback when Wi-Fi or mobile data connects again.
 * Duplicate broadcasts are filtered by second-resolution timestamps, which are kept in static
 * fields shared by all instances. callbackPending is per instance and lets the callback fire once
 * per connection until a disconnect re-arms it.
 */
package com.jalriza.component_base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetWorkChangReceiver extends BroadcastReceiver {
    /**
     * 同一状态变化可能收到重复广播,故记录上一次连接上和断开的时间(精确到秒),同一秒内的重复广播被忽略
     */
    private static long lastConnectedTime;
    private static long lastDisconnectedTime;
    NetworkChangeCallback callback;
    /**
     * Starts true so the first connection after registration fires the callback. It is set to
     * false when the callback fires and back to true on any non-connected broadcast.
     */
    private boolean callbackPending = true;

    public long currentTimestamp() {
        // The formatted text is all digits, so it parses as a long that changes only once per
        // second; two broadcasts within the same second yield equal values.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String date = simpleDateFormat.format(new Date());
        return Long.valueOf(date);
    }

    /**
     * 无参构造时,使用当前的 BaseActivity 作为 callback.
     */
    public NetWorkChangReceiver() {
        // Takes the top of the app's activity stack; if that is not a BaseActivity, the callback
        // stays null and connections are only logged.
        Activity currentActivity = BaseApplication.getInstance().getActivityStack().getTopActivity();

        if (currentActivity != null && currentActivity instanceof BaseActivity) {
            this.callback = (BaseActivity) currentActivity;
        }
        LogUtil.logInfo("NetWorkChangReceiver", "this.callBack=" + this.callback);
    }

    public NetWorkChangReceiver(NetworkChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Wi-Fi state changes are only logged, with 0 used when the extra is missing.
            Log.e("TAG", "wifiState:" + wifiState);
        }

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (networkInfo != null) {
                //同一秒内的重复广播忽略
                long currentTimestamp = currentTimestamp();
                // Because the time is compared with both stored times, a broadcast in the same
                // second as the last connect or the last disconnect is ignored, whatever its
                // state.
                if (currentTimestamp == lastConnectedTime || currentTimestamp == lastDisconnectedTime) {
                    return;
                }

                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // Connected networks of other types neither record a time nor fire the
                    // callback.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        lastConnectedTime = currentTimestamp;
                        Log.i("TAG", getNetworkTypeName(networkInfo.getType()) + "连上");

                        if (this.callback != null && callbackPending) {
                            callbackPending = false;
                            this.callback.onNetworkConnected();
                        }

                        // 连接上网络
                    }
                } else {
                    lastDisconnectedTime = currentTimestamp;
                    Log.i("TAG", getNetworkTypeName(networkInfo.getType()) + "断开");

                    // Re-arms the callback for the next connection.
                    callbackPending = true;
                    // 没有网络连接
                }
            }
        }
    }

    //获得网络连接类型的名称
    private String getNetworkTypeName(int type) {
        String strNetworkType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // Other types return an empty string, so the log shows only the suffix.
            strNetworkType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI网络";
        }
        return strNetworkType;
    }

    public interface NetworkChangeCallback {
        /**
         * 网络重新连接上时回调
         */
        void onNetworkConnected();
    }
}
