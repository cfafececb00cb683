package com.jalriza.component_base.helper;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Builds the loading HUD that screens keep and reuse. The caller sets style, label and
 * cancellation, then shows it.
 */
public class ProgressHudHelper {

    private static class SingletonHolder {
        static final ProgressHudHelper INSTANCE = new ProgressHudHelper();
    }

    public static ProgressHudHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProgressHudHelper() {
    }

    /**
     * The context must be an activity: the HUD is a dialog shown over its window.
     */
    public KProgressHUD create(Context context) {
        return KProgressHUD.create(context);
    }
}
