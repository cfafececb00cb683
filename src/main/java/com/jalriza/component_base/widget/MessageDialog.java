/*
 * Shows a centred message dialog with confirm and cancel buttons and reports taps to a
 * MessageDialogListener. It also reports, separately, a dismissal caused by the back key. A key
 * listener sets backPressed on the first back key event, and each button tap clears the flag
 * before calling the listener. The dismiss listener calls onDismissed only while the flag is set.
 * Button taps never dismiss the dialog themselves, so the listener decides.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private TextView descView;

    private String message;
    private boolean cancelable;
    private boolean singleButton;
    /**
     * Set by the key listener on back and cleared by button taps. The dismiss listener reads it to
     * tell a back-key dismissal from any other.
     */
    private boolean backPressed = false;

    private MessageDialogListener listener;

    public MessageDialog(@NonNull Activity context, String message, boolean canCancelable) {
        super(context, R.style.CustomDialog);
        this.message = message;
        cancelable = canCancelable;
    }

    public void setOnDialogClickListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common);

        initViews();
        bindListeners();
        setupWindow();

        // Only outside-tap cancellation follows the constructor flag; back-key cancellation keeps
        // the dialog's own setting.
        setCanceledOnTouchOutside(cancelable);
    }


    private void initViews() {
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);

        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
        }

        descView = (TextView) findViewById(R.id.et_dialog_desc);
        descView.setText(message);
    }


    private void bindListeners() {
        if (!singleButton)
            cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Without this key listener backPressed would never become true, so onDismissed would
        // never fire.
        setOnKeyListener(keyListener);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both conditions must hold, so a dismissal after a button tap, or one with no
                // listener set, reports nothing.
                if (listener != null && backPressed) {
                    listener.onDismissed();
                }
            }
        });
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
            if (listener != null) {
                // The flag is cleared before the callback, so a dismiss triggered inside onConfirm
                // is not reported as a back-key dismissal; the cancel branch does the same.
                backPressed = false;
                listener.onConfirm(this);
            }
        } else if (v.getId() == R.id.btn_dialog_cancel) {
            if (listener != null) {
                backPressed = false;
                listener.onCancel(this);
            }
        }
    }

    DialogInterface.OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Repeat count zero limits this to the first event of a held key. Returning false
            // leaves the key unconsumed, so the dialog's usual back handling still runs after the
            // flag is set.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                backPressed = true;
            }
            return false;
        }
    };

    public interface MessageDialogListener {
        void onDismissed();

        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
