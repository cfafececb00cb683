package com.jalriza.component_base.edittext;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the cursor of an EditText once it is touched. Returning false leaves the touch to the
 * EditText itself, so focus, selection and the keyboard behave as usual.
 */
public class CursorVisibleOnTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(true);
        }
        return false;
    }
}
