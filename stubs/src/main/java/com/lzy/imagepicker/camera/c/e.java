// Stand-in for the ImagePicker fork's shortened bitmap-to-file helper (not served).
package com.lzy.imagepicker.camera.c;

import android.content.Context;
import android.graphics.Bitmap;

import com.lzy.imagepicker.camera.util.FileUtil;

/**
 * The short name under which the app saves a bitmap; the saving itself is FileUtil.saveBitmap.
 */
public class e {

    /**
     * Saves the bitmap as a JPEG file and returns its path ("" when it could not be written).
     */
    public static String b(Context context, Bitmap bitmap) {
        return FileUtil.saveBitmap(context, bitmap);
    }
}
