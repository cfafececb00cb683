// Stand-in for cjt2325 CameraView's FileUtil (merged into the ImagePicker fork; not served): only the members this app calls.
package com.lzy.imagepicker.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Saves the bitmap as a JPEG in the app's picture folder (external files, or internal files
     * when there is no external storage) and returns its absolute path, or "" when it could not be
     * written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        long now = System.currentTimeMillis();
        File file = new File(dir, "picture_" + now + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "picture_" + now + "_" + i + ".jpg");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.i("saveBitmap failed: " + e.getMessage());
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
