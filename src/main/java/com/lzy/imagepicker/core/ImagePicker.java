/*
 * A lazily created process-wide singleton that uses double-checked locking in getInstance. reset
 * drops the instance so the next call builds a new one. It returns its held OnPickListener, which
 * reports a picked item or cleared picks.
 */
package com.lzy.imagepicker.core;

import com.lzy.imagepicker.model.PickedItem;

public class ImagePicker {
    private OnPickListener imageLoader;
    private static ImagePicker instance;
    private ImagePicker() {}
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public OnPickListener getImageLoader(){
       return imageLoader;
    }

    public static void reset() {
        instance = null;
    }

    public interface OnPickListener {
        void onItemPicked(final PickedItem image);

        void onPickCleared();
    }
}
