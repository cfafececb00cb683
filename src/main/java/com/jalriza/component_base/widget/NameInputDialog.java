/*
 * Asks for a name in a text field and returns it through NameInputListener. Confirm trims the text
 * into inputName and ignores the tap if nothing remains. Otherwise it passes the name to the
 * listener, hides the keyboard, clears the field and dismisses. Close reports inputName to
 * onCancel before dismissing. Outside taps never close the dialog.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalriza.component_base.R;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.util.ClickThrottle;

public class NameInputDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    private Button confirmButton;
    private EditText nameInput;

    private Context context;

    private NameInputListener listener;

    public void setOnDialogClickListener(NameInputListener listener) {
        this.listener = listener;
    }

    public NameInputDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_name);

        initViews();
        bindListeners();
        setupWindow();

        // Outside taps are ignored, so the close button and confirm are the dialog's own ways out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The stored Activity context is used to reach the input method service, and the view's window
     * token picks the window whose keyboard is hidden.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (systemService != null) {
            systemService.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ib_close);

        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);

        nameInput = (EditText) findViewById(R.id.et_dialog_name);
    }

    private void submit() {
        // With no listener, a confirm does nothing: the text, the keyboard and the dialog all
        // stay. With a listener, the name is handed over before the field is cleared.
        if (listener != null) {
            listener.onConfirm(inputName, NameInputDialog.this);
            hideKeyboard(nameInput);
            nameInput.setText("");
            dismiss();
        }
    }

    /**
     * Holds the trimmed text from the latest confirm tap, including a tap ignored for being empty.
     * It is null until confirm is first pressed.
     */
    String inputName;

    private void bindListeners() {
        closeButton.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        nameInput.setOnTouchListener(new CursorVisibleOnTouchListener());
    }

    private void setupWindow() {
        Window window = getWindow();

        if (window == null) {
            return;
        }

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.btn_dialog_confirm) {
            inputName = nameInput.getText().toString().trim();
            // Whitespace-only input trims to empty and is ignored, leaving the dialog open; for
            // example "  " does nothing, while " ab " passes "ab".
            if (TextUtils.isEmpty(inputName) || inputName.length() < 1) {
                return;
            }

            submit();
        } else if (v.getId() == R.id.ib_close) {
            if (listener != null) {
                // onCancel receives inputName, which is null unless confirm was pressed earlier.
                // The dialog dismisses even when no listener is set.
                listener.onCancel(inputName);
                hideKeyboard(nameInput);
            }
            dismiss();
        }
    }

    public interface NameInputListener {
        void onCancel(String otherInput);

        void onConfirm(String otherInput, Dialog dialog);
    }
}
