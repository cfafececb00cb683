package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell code box for a trade password or a verification code. Typing goes into a transparent
 * EditText laid over the cells; each cell shows one character, masked as a dot in password mode
 * (the default). The listener is called each time the sixth character is entered.
 */
public class PasswordBox extends FrameLayout {

    private static final int LENGTH = 6;
    private static final String MASK = "●";

    private final TextView[] cells = new TextView[LENGTH];
    private EditText editText;
    private boolean isPassword = true;
    private OnInputCompleteListener listener;
    /**
     * Text seen by the last change, so that re-setting the same text (as a change of input type
     * does) does not report completion again.
     */
    private String lastText = "";

    public PasswordBox(Context context) {
        this(context, null);
    }

    public PasswordBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout cellLayout = new LinearLayout(context);
        cellLayout.setOrientation(LinearLayout.HORIZONTAL);
        int gap = dp(8);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), Color.parseColor("#DDDDDD"));
            border.setCornerRadius(dp(4));
            cell.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1f);
            if (i > 0) {
                params.leftMargin = gap;
            }
            cellLayout.addView(cell, params);
            cells[i] = cell;
        }
        addView(cellLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        applyInputType();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hidden caret always stays at the end, so the cells fill left to right.
                if (editText.getSelectionEnd() != s.length()) {
                    editText.setSelection(s.length());
                }
                String text = s.toString();
                boolean changed = !text.equals(lastText);
                lastText = text;
                refreshCells();
                if (changed && text.length() == LENGTH && listener != null) {
                    listener.onInputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Tapping anywhere on the box focuses the input.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
    }

    private void applyInputType() {
        editText.setInputType(isPassword
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER);
    }

    private void refreshCells() {
        String text = editText.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            if (i < text.length()) {
                cells[i].setText(isPassword ? MASK : String.valueOf(text.charAt(i)));
            } else {
                cells[i].setText("");
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * What has been typed so far (fewer than six characters while incomplete).
     */
    public String getStrPassword() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        editText.setText("");
    }

    /**
     * Fills the box as if typed; input beyond six characters is cut off. Six characters call the
     * listener.
     */
    public void setContent(String content) {
        if (content == null) {
            content = "";
        }
        if (content.length() > LENGTH) {
            content = content.substring(0, LENGTH);
        }
        editText.setText(content);
        editText.setSelection(content.length());
    }

    /**
     * true masks every cell with a dot, false shows the characters themselves.
     */
    public void setIsPassword(boolean isPassword) {
        this.isPassword = isPassword;
        applyInputType();
        refreshCells();
    }

    /**
     * Accepts either listener type; InputCompleteListener is an OnInputCompleteListener too.
     */
    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Called when the sixth character has been entered.
     */
    public interface OnInputCompleteListener {
        void onInputComplete();
    }

    /**
     * The same callback under the name PasswordDialog uses.
     */
    public interface InputCompleteListener extends OnInputCompleteListener {
        void inputComplete();

        @Override
        default void onInputComplete() {
            inputComplete();
        }
    }
}
