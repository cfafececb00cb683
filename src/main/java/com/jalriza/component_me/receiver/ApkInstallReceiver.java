/*
 * Starts a package install when the system reports a finished download, but only for the download
 * id saved under "extra_download_id" in the default shared preferences. onReceive passes the id to
 * checkAndInstall. On API 26 and up, that method first checks the permission to install unknown
 * apps. Without it, it parks an install callback in a static field of AndroidOPermissionActivity
 * and opens that screen. installApk builds a view intent whose data URI depends on the API level.
 * getDownloadedFile finds a finished download's local File through a DownloadManager query.
 */
package com.jalriza.component_me.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalriza.component_me.activity.AndroidOPermissionActivity;
import com.jalriza.component_me.callback.ActionCallback;

import java.io.File;

/**
 * 功能: 监听下载完成之后做安装
 */

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are ignored; a missing id extra arrives as -1.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            //下载完成之后，做对apk进行 安装
            checkAndInstall(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        }
    }

    /**
     * 安装apk
     */
    private void installApk(Context context, long downloadId) {
        //获取刚下的任务id
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("ApkInstallReceiver", "install apk");
        Intent i = new Intent(Intent.ACTION_VIEW);

        // Only the download whose id was stored under "extra_download_id" goes on to install; any
        // other finished download is skipped silently.
        if (downloadId == sp.getLong("extra_download_id", -1)) {
            // 从系统服务中获取下载管理器
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // 获取本地文件目录
            Uri downloadFileUri = null;
            // Below API 23 the DownloadManager hands back the URI of the downloaded file directly.
            if (Build.VERSION.SDK_INT < 23) {
                downloadFileUri = dm != null ? dm.getUriForDownloadedFile(downloadId) : null;
            } else if (Build.VERSION.SDK_INT < 24) {
                // On API 23 the path is read from the successful download record and wrapped as a
                // file URI; no matching record leaves the URI null.
                File downloadedFile = getDownloadedFile(context, downloadId);
                downloadFileUri = downloadedFile != null ? Uri.fromFile(downloadedFile) : null;
            } else {
                // From API 24 the URI is built from the fixed name "update.apk" in the app's
                // external downloads folder, not from the download record. It is served through
                // FileProvider, whose authority must match a provider the app declares. The grant
                // flags let the installer open it.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");

                downloadFileUri = FileProvider.getUriForFile(context, "com.jalriza.engineer.fileProvider", file);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // A null URI, from a missing manager or no successful record, shows a failure toast
            // instead of starting the installer.
            if (downloadFileUri != null) {
                // 获取 普通 通过文件路径跳转到对应的应用安装页面
                i.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // A receiver's context is not an activity, so starting an activity from it needs
                // NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 通过downloadId 获取apk的下载地址File
     */

    public static File getDownloadedFile(Context ctx, long downloadId) {

        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

        // -1 is the "no id" value used by onReceive, so no query is made for it.
        if (downloadId == -1 || dm == null) {
            return null;
        }

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        // Filtering on STATUS_SUCCESSFUL means a pending or failed download yields no row and the
        // method returns null.
        q.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = dm.query(q);
        File file = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (!TextUtils.isEmpty(uri)) {
                    String uriPath = Uri.parse(uri).getPath();
                    if (!TextUtils.isEmpty(uriPath)) {
                        file = new File(uriPath);
                    }
                }
            }

            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
        return file;
    }


    private void checkAndInstall(Context context, long downloadId) {
        //Android 8.0 针对打开安装未知来源的权限做了更加严格的限制，第三方如果想在本应用获取当前版本最新apk进行安装，需要先获得权限
        if (Build.VERSION.SDK_INT >= 26) {
            //先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                //没有，打开授权界面
                AndroidOPermissionActivity.actionCallback = new ActionCallback() {
                    @Override
                    public void onPrimaryClick() {
                        installApk(context, downloadId);
                    }

                    @Override
                    public void onSecondaryClick() {

                    }
                };
                // NEW_TASK is needed because this context comes from a broadcast, not an activity.
                context.startActivity(new Intent(context, AndroidOPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                //已经有权限了
                installApk(context, downloadId);
            }
        } else {
            installApk(context, downloadId);
        }
    }

}
