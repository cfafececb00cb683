package com.jalriza.component_base.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalriza.component_base.util.ToastUtils;

import java.math.BigDecimal;

/**
 * Keeps a money field to a non-negative decimal with at most two decimal places and no more than
 * max. A leading "." becomes "0." and redundant leading zeros are dropped ("05" becomes "5").
 * Any other change that breaks these rules is undone: the field returns to the text it had
 * before, with the cursor at the end, and exceeding max also shows a toast.
 */
public class DecimalInputWatcher implements TextWatcher {

    private static final int DECIMAL_DIGITS = 2;

    private final EditText editText;
    private final double max;

    /**
     * Text before the current change, used to undo it.
     */
    private String previous = "";
    /**
     * Set while this watcher rewrites the text itself, so that rewrite is not checked again.
     */
    private boolean selfChange;

    public DecimalInputWatcher(EditText editText, double max) {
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
        } else if (exceedsMax(fixed)) {
            ToastUtils.showShortToast(editText.getContext(), "最多可输入" + formatMax());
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
     * Returns the cleaned text, or null when the text cannot be a valid amount.
     */
    protected String normalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int dot = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (dot != -1) {
                    return null;
                }
                dot = i;
            } else if (c < '0' || c > '9') {
                return null;
            }
        }
        if (dot != -1 && text.length() - dot - 1 > DECIMAL_DIGITS) {
            return null;
        }
        while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            text = text.substring(1);
        }
        return text;
    }

    private boolean exceedsMax(String text) {
        if (text.isEmpty()) {
            return false;
        }
        return new BigDecimal(text).compareTo(BigDecimal.valueOf(max)) > 0;
    }

    private String formatMax() {
        return BigDecimal.valueOf(max).stripTrailingZeros().toPlainString();
    }
}
