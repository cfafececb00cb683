package com.jalriza.component_base.edittext;

import android.widget.EditText;

/**
 * Keeps a field to a whole number no greater than max. Redundant leading zeros are dropped ("05"
 * becomes "5"). A change that adds anything but digits, or goes above max, is undone: the field
 * returns to the text it had before, with the cursor at the end, and exceeding max also shows a
 * toast. Added before other watchers, it leaves them only valid text to read.
 */
public class IntegerInputWatcher extends DecimalInputWatcher {

    public IntegerInputWatcher(EditText editText, int max) {
        super(editText, max);
    }

    /**
     * Returns the text without redundant leading zeros, or null when it holds a non-digit.
     */
    @Override
    protected String normalize(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
        }
        while (text.length() > 1 && text.charAt(0) == '0') {
            text = text.substring(1);
        }
        return text;
    }
}
