package com.jalriza.component_me.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

/**
 * Downloads the app update through the system DownloadManager. The file goes to the app's external
 * downloads folder as name + ".apk", and the download id is kept in the default preferences under
 * "extra_download_id", where ApkInstallReceiver looks for it when the download completes.
 */
public class AppDownloader {

    public static void download(Context context, String url, String title, String name) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = name + ".apk";
        // A file left by an earlier update would make the new download pick another name.
        File old = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (old.exists()) {
            old.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        long downloadId = manager.enqueue(request);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("extra_download_id", downloadId)
                .apply();
        Toast.makeText(context, "正在下载更新...", Toast.LENGTH_SHORT).show();
    }
}
