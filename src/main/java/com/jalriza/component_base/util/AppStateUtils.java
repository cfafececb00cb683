package com.jalriza.component_base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import com.jalriza.component_base.LocationListener;
import com.jalriza.component_base.entity.location.MapLocation;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Facts about the running app (process, version, foreground state) and the hand-over of an
 * address to the device's map app.
 */
public class AppStateUtils {

    private static final String TAG = "AppStateUtils";

    /**
     * Name of the process this code runs in, or null when the activity manager does not list it.
     */
    public String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * versionName from the manifest, or null when it cannot be read.
     */
    public String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "getVersionName: " + e.getMessage());
            return null;
        }
    }

    /**
     * Title shown for the app update download: the app's name as the launcher shows it.
     */
    public String getDownloadName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    /**
     * True when the app's main process is in the foreground (an activity of it is visible).
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Looks the address up with the platform geocoder off the main thread and reports the first
     * match on the main thread; the listener gets null when nothing is found or the lookup fails.
     */
    public void locate(Activity activity, final String address, final LocationListener listener) {
        if (listener == null) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(address) || !Geocoder.isPresent()) {
            listener.onLocation(null);
            return;
        }
        final Geocoder geocoder = new Geocoder(activity.getApplicationContext(), Locale.CHINA);
        Observable.fromCallable(new Callable<List<Address>>() {
            @Override
            public List<Address> call() throws Exception {
                List<Address> found = geocoder.getFromLocationName(address, 1);
                return found == null ? Collections.<Address>emptyList() : found;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Address>>() {
                    @Override
                    public void accept(List<Address> found) {
                        if (found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
                            listener.onLocation(null);
                            return;
                        }
                        Address first = found.get(0);
                        listener.onLocation(new MapLocation(address, first.getLatitude(), first.getLongitude()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.logError(TAG, "locate: " + throwable.getMessage());
                        listener.onLocation(null);
                    }
                });
    }

    /**
     * Opens the address in whichever map app handles geo: links, searching for the address
     * text. Without such an app a toast says so.
     */
    public void openMapApp(Activity activity, String address) {
        if (activity == null || TextUtils.isEmpty(address)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(activity, "未找到可用的地图应用");
        }
    }
}
