// Stand-in for the ImagePicker fork's ProgressHudFactory (not served): only the members this app calls.
package com.lzy.imagepicker.camera.util;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Makes the progress HUDs the camera screen shows while a video buffers.
 */
public class ProgressHudFactory {

    private static ProgressHudFactory instance;

    private ProgressHudFactory() {
    }

    public static synchronized ProgressHudFactory getInstance() {
        if (instance == null) {
            instance = new ProgressHudFactory();
        }
        return instance;
    }

    public KProgressHUD create(Context context) {
        return KProgressHUD.create(context);
    }
}
