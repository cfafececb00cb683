// Stand-in for cjt2325 CameraView's ErrorListener (merged into the ImagePicker fork; not served).
package com.lzy.imagepicker.camera.listener;

public interface ErrorListener {
    /** The camera could not be opened. */
    void onError();

    /** Recording needs the microphone, which is not allowed. */
    void onAudioPermissionError();
}
