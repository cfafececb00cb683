/*
 * Base class for dialog fragments that appear at the bottom of the screen. onCreate applies the
 * dialog theme, onCreateView delegates to the subclass's createContentView, and onStart stretches
 * the window to full width at the screen bottom.
 */
package com.jalriza.bottomsheetlibrary.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalriza.bottomsheetlibrary.R;

/**
 * A dialog fragment shown as a bottom sheet: full width, at the bottom of the screen, with the
 * content the subclass creates.
 */
public abstract class BottomDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetTabDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart is the first point where the dialog's window exists and is about to show;
        // getDialog() is null when the fragment is shown embedded rather than as a dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);
}
