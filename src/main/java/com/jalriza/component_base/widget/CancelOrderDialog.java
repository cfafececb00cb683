/*
 * Collects a free-text cancellation reason of up to 100 characters in a bottom-anchored dialog
 * fragment and passes it to a CancelOrderListener. CancelOrderBuilder hands the listener to the
 * private factory. createContentView, run from onCreateDialog, wires the close icon, the submit
 * button and a TextWatcher that enforces the limit and updates the count label. Submitting passes
 * the current text to onSubmit without closing the dialog, so the caller decides whether to
 * dismiss it or call clearContent; each dismissal reports onDismissed.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.util.ClickThrottle;
import com.jzxiang.pickerview.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CancelOrderDialog extends DialogFragment implements View.OnClickListener {

    Button submitButton;
    EditText contentEditText;
    TextView countTextView;

    /**
     * Receives both the submitted reason and the dismissal event; while it is null, submits and
     * dismissals go unreported.
     */
    private CancelOrderListener listener;
    private int dialogHeight;

    private static CancelOrderDialog newInstance(CancelOrderListener listener) {
        CancelOrderDialog dialog = new CancelOrderDialog();
        dialog.setListener(listener);
        return dialog;
    }

    private void setListener(CancelOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives only in a field, so a dialog the system recreates (after a
        // rotation or a restore) has none and closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        Activity context = getActivity();
        if (context == null || context.getWindow() == null) {
            return;
        }
        Window window = context.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (dialogHeight == 0) {
            dialogHeight = AutoSizeUtils.dp2px(getActivity(), 355);
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Full width, content height and bottom gravity place the dialog like a bottom sheet; this
        // is applied on each resume, once the dialog window exists.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touch cancel the dialog, which still reaches onDismiss and the
        // listener's onDismissed.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createContentView());
        return dialog;
    }


    View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(com.jalriza.component_base.R.layout.base_dialog_cancel_order, null);
        ImageView close = view.findViewById(com.jalriza.component_base.R.id.iv_hide);
        close.setOnClickListener(this);
        submitButton = view.findViewById(com.jalriza.component_base.R.id.btn_apply);
        submitButton.setOnClickListener(this);
        contentEditText = view.findViewById(com.jalriza.component_base.R.id.et_content);
        countTextView = view.findViewById(com.jalriza.component_base.R.id.tv_content_count);
        contentEditText.setOnTouchListener(new CursorVisibleOnTouchListener());
        contentEditText.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each edit, kept so that an edit going past 100
            // characters can be rolled back.
            String temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    countTextView.setText("0/100");
                } else {
                    // Rolling back calls setText, which runs this watcher again, and that nested
                    // pass sets the label for the restored text. For example, pasting 5 characters
                    // into 98 gives 103; the field goes back to the 98 characters and the label
                    // reads 98/100. The return keeps this outer pass from overwriting it with
                    // 103/100. Length is counted in Java chars.
                    if (s.toString().length() > 100) {
                        // 超过100字时恢复为修改前的内容
                        contentEditText.setText(temp);
                        return;
                    }
                    countTextView.setText(s.toString().length() + "/100");
                }
            }

        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.jalriza.component_base.R.id.iv_hide) {
            dismiss();
        } else if (id == com.jalriza.component_base.R.id.btn_apply) {
            if (this.listener != null) {
                // Sends whatever text is present, including an empty string, and leaves the dialog
                // open.
                this.listener.onSubmit(contentEditText.getText().toString());
            }
        }
    }

    /**
     * Emptying the field runs the watcher's empty branch, which resets the label to 0/100; before
     * the view exists this does nothing.
     */
    public void clearContent() {
        if (contentEditText != null) {
            contentEditText.setText("");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    public interface CancelOrderListener {
        void onSubmit(String reason);

        void onDismissed();
    }

    /**
     * Holds only the listener; build() with none set gives a dialog that reports neither submits
     * nor dismissals.
     */
    public static class CancelOrderBuilder {

        private CancelOrderListener listener;

        public CancelOrderBuilder setListener(CancelOrderListener listener) {
            this.listener = listener;
            return this;
        }

        public CancelOrderDialog build() {
            return CancelOrderDialog.newInstance(listener);
        }

    }
}
