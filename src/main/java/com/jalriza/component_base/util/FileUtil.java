/*
 * File helpers for the audio directory, for saving a network response body to a local path, for
 * file sizes and for image-extension checks. downloadFile streams the body in 4096-byte chunks,
 * logs progress through LogUtil and reports errors through ErrorReporter.
 */
package com.jalriza.component_base.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {

    /**
     * Matching is case-sensitive, so only all-lowercase or all-uppercase extensions count: "a.PNG"
     * matches and "a.Png" does not.
     */
    static String[] IMAGE_EXTENSIONS = {".jpg", ".bmp", ".jpeg", ".png", ".gif", ".JPG", ".BMP", ".JPEG", ".PNG", ".GIF"};


    //音频文件存放的目录
    public static String getAudioFilePath(String fileName) {
        // Creates the app_audio directory under external storage when it is missing and returns
        // the absolute path of the file inside it; the file itself is not created.
        File dir = new File(Environment.getExternalStorageDirectory(), "app_audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }


    //下载文件到指定路径
    public static File downloadFile(String url, ResponseBody responseBody) {
        // url is the local target path. An empty one returns null. If writing fails, the partial
        // file is deleted and null is returned.
        File outFile = null;
        OutputStream outputStream = null;
        InputStream input = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            outFile = new File(url); //输出的文件
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            // okhttp returns -1 when the length is unknown; the value is used only in the progress
            // log.
            long totalLength = responseBody.contentLength();
            byte[] buf = new byte[4096];
            int len = -1;
            input = responseBody.byteStream();
            // FileOutputStream truncates an existing file, so earlier content at the path is
            // replaced.
            outputStream = new FileOutputStream(outFile);
            long current = 0;
            while ((len = input.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                current += len;
                LogUtil.logDebug("appFileUtils", "file download: " + current + " of " + totalLength);
            }
            outputStream.flush();
        } catch (Exception e) {
            ErrorReporter.report(e);
            if (outFile != null) {
                outFile.delete();
                outFile = null;
            }
        } finally {
            // Both streams are closed whether or not the copy succeeded; a failure to close is
            // reported but does not change the returned file.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return outFile;

    }

    /**
     * Directories and missing paths give 0.
     */
    public static long getFileSize(File file) {
        if (file.exists() && file.isFile()) {
            return file.length();
        } else {
            return 0L;
        }
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean isImageFile = false;
        for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
            if (path.endsWith(IMAGE_EXTENSIONS[i])) {
                isImageFile = true;
                break;
            }
        }
        return isImageFile;
    }
}
