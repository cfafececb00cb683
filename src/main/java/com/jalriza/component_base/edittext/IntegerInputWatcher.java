package com.jalriza.component_base.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalriza.component_base.util.ToastUtils;

/**
 * Keeps a field to a whole number no greater than max. Redundant leading zeros are dropped ("05"
 * becomes "5"). A change that adds anything but digits, or goes above max, is undone: the field
 * returns to the text it had before, with the cursor at the end, and exceeding max also shows a
 * toast. Added before other watchers, it leaves them only valid text to read.
 */
public class IntegerInputWatcher implements TextWatcher {

    private final EditText editText;
    private final int max;

    /**
     * Text before the current change, used to undo it.
     */
    private String previous = "";
    /**
     * Set while this watcher rewrites the text itself, so that rewrite is not checked again.
     */
    private boolean selfChange;

    public IntegerInputWatcher(EditText editText, int max) {
        this.editText = editText;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!selfChange) {
            previous = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String text = s.toString();
        String fixed = normalize(text);
        if (fixed == null) {
            fixed = previous;
        } else if (!fixed.isEmpty() && (fixed.length() > 10 || Long.parseLong(fixed) > max)) {
            ToastUtils.showShortToast(editText.getContext(), "最多可输入" + max);
            fixed = previous;
        }
        if (!fixed.equals(text)) {
            selfChange = true;
            s.replace(0, s.length(), fixed);
            selfChange = false;
            editText.setSelection(s.length());
        }
    }

    /**
     * Returns the text without redundant leading zeros, or null when it holds a non-digit.
     */
    private String normalize(String text) {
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
