// Stand-in for cjt2325 CameraView's ClickListener (merged into the ImagePicker fork; not served).
package com.lzy.imagepicker.camera.listener;

public interface ClickListener {
    void onClick();
}
