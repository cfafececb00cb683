// Stand-in for cjt2325 CameraView's JCameraListener (merged into the ImagePicker fork; not served).
package com.lzy.imagepicker.camera.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
