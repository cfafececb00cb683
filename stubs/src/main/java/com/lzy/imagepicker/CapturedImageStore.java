// Stand-in for the ImagePicker fork's CapturedImageStore (not served): only the members this app calls.
package com.lzy.imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the photos CameraActivity has saved, in the order they were taken. The screen that
 * started the camera reads the last one when RESULT_OK comes back.
 */
public class CapturedImageStore {

    private static CapturedImageStore instance;

    private final List<String> imagePaths = new ArrayList<>();

    private CapturedImageStore() {
    }

    public static synchronized CapturedImageStore getInstance() {
        if (instance == null) {
            instance = new CapturedImageStore();
        }
        return instance;
    }

    public synchronized void addImagePath(String path) {
        imagePaths.add(path);
    }

    /**
     * The path added last, or null when no photo was taken yet.
     */
    public synchronized String getLastImagePath() {
        return imagePaths.isEmpty() ? null : imagePaths.get(imagePaths.size() - 1);
    }
}
