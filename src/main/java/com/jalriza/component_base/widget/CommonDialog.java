/*
 * Shows a centred dialog with a message, an optional title and one or two buttons, and reports
 * taps to a CommonDialogListener. The message and the cancelable flag come from the constructor.
 * setSingleButton and showTitle are read only in initViews, so they take effect only if called
 * before the dialog is first shown. onCreate runs initViews, then bindListeners, then setupWindow.
 * onClick never dismisses the dialog, so the listener decides whether a button tap closes it.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

/**
 * 通用的弹窗
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;

    private TextView titleView;
    private TextView descView;

    private View divider;

    private String message;
    private boolean cancelable;
    private boolean singleButton;
    private boolean titleVisible;

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void showTitle() {
        titleVisible = true;
    }

    private CommonDialogListener listener;

    public void setOnDialogClickListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    public CommonDialog(@NonNull Activity context, String message, boolean canCancelable) {
        super(context, R.style.CustomDialog);
        this.message = message;
        cancelable = canCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common);

        initViews();
        bindListeners();
        setupWindow();

        // The constructor flag drives both outside-tap and back-key cancellation.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }


    private void initViews() {
        // Fields are bound by view id, not by name: confirmButton holds btn_dialog_cancel and
        // cancelButton holds btn_dialog_confirm, and onClick dispatches by id, so the
        // btn_dialog_confirm view triggers onConfirm.
        confirmButton = (Button) findViewById(R.id.btn_dialog_cancel);
        cancelButton = (Button) findViewById(R.id.btn_dialog_confirm);

        divider = findViewById(R.id.view_line);

        // In single-button mode the btn_dialog_cancel view and the divider are set to GONE, which
        // leaves only the btn_dialog_confirm view.
        if (singleButton) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.tv_dialog_title2);
        // The title view is always set to an explicit visibility, so the layout's own default
        // never decides it.
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        descView = (TextView) findViewById(R.id.et_dialog_desc);
        descView.setText(message);
    }


    private void bindListeners() {
        // The hidden button gets no listener in single-button mode. cancelButton, which is the
        // btn_dialog_confirm view, is always bound.
        if (!singleButton)
            confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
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

        // Both branches only notify the listener, so with no listener set a tap on either button
        // leaves the dialog open.
        if (v.getId() == R.id.btn_dialog_confirm) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (v.getId() == R.id.btn_dialog_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Each callback receives the dialog so the caller can dismiss it.
     */
    public interface CommonDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
