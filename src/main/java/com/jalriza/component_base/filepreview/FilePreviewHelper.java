/*
 * Shows a document given either as a path on the device or as a url. preview opens an existing
 * local file at once; otherwise it shows the view's loading indicator, asks DownloadRepository for
 * the document, and on a usable path stores the url-to-path pair in the FilePath table, reports
 * the path through view.onSuccess and then opens it. open turns the file into a content uri
 * through FileProvider, picks a MIME type from the extension and hands it to an ACTION_VIEW
 * intent. Failures end in a log line, a toast or showNetworkError.
 */
package com.jalriza.component_base.filepreview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.jalriza.component_base.DownloadRepository;
import com.jalriza.component_base.base.RxTransformProvider;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.FilePathDao;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.ToastUtils;

import java.io.File;
import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Opens a document in an app that can show it. A local path is opened directly; a url is first
 * downloaded (or taken from the earlier download while that file still exists), with the view's
 * loading indicator shown meanwhile.
 */
public class FilePreviewHelper {

    private static final String TAG = "FilePreviewHelper";
    /**
     * Must match the authority of a FileProvider registered for this app; getUriForFile throws
     * IllegalArgumentException when it does not, or when the file lies outside that provider's
     * configured paths.
     */
    private static final String AUTHORITY = "com.jalriza.engineer.fileProvider";
    /**
     * DownloadRepository's file type for documents (2 is audio).
     */
    private static final int FILE_TYPE_DOCUMENT = 1;

    private final Activity activity;
    private final RxTransformProvider view;

    public FilePreviewHelper(Activity activity, RxTransformProvider view) {
        this.activity = activity;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public void preview(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // isFile is false for a remote url, a directory or a missing file, so all of those go on
        // to the download.
        File local = new File(url);
        if (local.isFile()) {
            open(local);
            return;
        }
        view.showLoading("文件加载中...");
        DownloadRepository.getInstance().download(FILE_TYPE_DOCUMENT, url, view.getTransformer(),
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String path) {
                        view.dismissLoading();
                        // A null or empty path, or one that no longer names a regular file, counts
                        // as a failed download.
                        File file = TextUtils.isEmpty(path) ? null : new File(path);
                        if (file == null || !file.isFile()) {
                            view.showNetworkError("文件下载失败");
                            return;
                        }
                        // The mapping is stored before the view is told; remember swallows
                        // database errors, so such an error only loses the cache entry and the
                        // file still opens.
                        remember(url, path);
                        view.onSuccess(path);
                        open(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError(TAG, "preview " + url + ": " + e.getMessage());
                        view.dismissLoading();
                        view.showNetworkError("文件下载失败");
                    }

                    @Override
                    public void onComplete() {
                        // Dismissing here as well covers a download that completes without
                        // emitting any path.
                        view.dismissLoading();
                    }
                });
    }

    /**
     * Records where the url's file lies, so the next preview needs no download. The url column
     * is unique, so this replaces an older row for the same url.
     */
    private void remember(String url, String path) {
        try {
            FilePathDao dao = DBManager.getInstance().getSession().getFilePathDao();
            dao.insertOrReplace(new FilePath(null, path, url));
            // Clears the DAO's cached entities so the inserted FilePath is not kept in memory.
            dao.detachAll();
        } catch (Exception e) {
            LogUtil.logError(TAG, "remember: " + e.getMessage());
        }
    }

    private void open(File file) {
        // The download can finish after the screen has closed; no activity is started from a
        // missing or finishing one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "open: " + e.getMessage());
            ToastUtils.showShortToast(activity, "无法打开此文件");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeTypeOf(file));
        // Without this flag the viewer app could not read this app's content uri; it grants read
        // access to this one uri only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(activity, "未找到可以打开此文件的应用");
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "*/*";
    }
}
