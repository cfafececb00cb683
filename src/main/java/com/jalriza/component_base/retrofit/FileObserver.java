/*
 * Adapts BaseObserver to calls that emit a local file path. onStart shows a loading indicator and
 * then calls onRequestReady. Each emitted String is checked as a path: an existing file goes to
 * onFileReady, while an empty path or a missing file goes to onFileError with a fixed message.
 */
package com.jalriza.component_base.retrofit;

import android.text.TextUtils;

import com.jalriza.component_base.base.BaseView;

import java.io.File;

public abstract class FileObserver extends BaseObserver {

    public FileObserver(BaseView view) {
        super(view);
    }

    @Override
    protected void onStart() {
        if (null != view) view.showLoading("");
        onRequestReady();
    }

    @Override
    public void onComplete() {
        if (null != view) view.dismissLoading();
    }

    @Override
    public void onResult(Object result) {
        onStringResult((String) result);
    }

    @Override
    public void onNext(Object o) {
        // Items must be Strings; any other type fails the cast with a ClassCastException.
        handleFilePath((String) o);
    }

    public abstract void onRequestReady();

    public void onStringResult(String string) {
    }

    //拿到文件路径做出相应处理
    public void handleFilePath(String exportFileUrl) {
        if (TextUtils.isEmpty(exportFileUrl)) {
            onFileError("file is null or a file does not exist");
            return;
        }

        File exportFile = new File(exportFileUrl);

        if (exportFile != null && exportFile.exists()) {
            onFileReady(exportFile);
        } else {
            onFileError("file is null or a file does not exist");
        }
    }

    public abstract void onFileReady(File exportFile);

    @Override
    public abstract void onFileError(String msg);
}
