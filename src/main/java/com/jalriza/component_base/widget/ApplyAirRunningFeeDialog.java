/*
 * Shows a bottom-anchored dialog where the user writes a reason and submits it to an
 * OnAirFeeSubmitListener. ApplyAirRunningFeeDialogBuilder passes the listener to the private
 * newInstance. onCreateDialog installs the view from createContentView, and onResume sizes the
 * window across the bottom of the screen. Clicks pass a shared throttle first. The apply button
 * forwards the text without any check and leaves the dialog open, while every dismissal reports
 * onCancel.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ApplyAirRunningFeeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Pixel height of 420dp, worked out once in onResume; zero means it has not been computed yet.
     */
    private int dialogHeight;
    Button btnApply;
    EditText etContent;
    TextView tvContentCount;

    /**
     * Set only through the builder. When it is null, the apply button does nothing and a dismissal
     * reports nothing.
     */
    private OnAirFeeSubmitListener listener;

    /**
     * Private, so the builder is the only way to get an instance that carries a listener.
     */
    private static ApplyAirRunningFeeDialog newInstance(OnAirFeeSubmitListener listener) {
        ApplyAirRunningFeeDialog dialog = new ApplyAirRunningFeeDialog();
        dialog.setListener(listener);

        return dialog;
    }

    private void setListener(OnAirFeeSubmitListener listener) {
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

        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            // Keeps the soft keyboard hidden when the dialog first appears; it opens only when the
            // user taps the field.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) return;

        if (dialogHeight == 0) {
            dialogHeight = AutoSizeUtils.dp2px(getActivity(), 420);
        }
        // Runs on every resume: full width, height taken from the content, pinned to the bottom
        // edge.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) return;

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), com.jzxiang.pickerview.R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key and a touch outside both close the dialog, which ends in onDismiss and so
        // in onCancel.
        dialog.setCanceledOnTouchOutside(true);

        View contentView = createContentView();
        dialog.setContentView(contentView);
        return dialog;
    }

    View createContentView() {
        // Inflated with no parent because the dialog takes the view as its content view
        // afterwards.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_apply_air_running_fee, null);

        ImageView ivHide = (ImageView) contentView.findViewById(R.id.iv_hide);
        ivHide.setOnClickListener(this);
        btnApply = (Button) contentView.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);

        etContent = (EditText) contentView.findViewById(R.id.et_content);
        tvContentCount = (TextView) contentView.findViewById(R.id.tv_content_count);

        // Makes the cursor visible once the reason field is touched. Returning false leaves the
        // touch to the EditText itself, so focus and cursor placement still work.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == etContent.getId()) {
                    etContent.setCursorVisible(true);
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the number of characters typed against 100. For example, an empty field
                // shows "0/100" and 37 characters show "37/100". The counter does not limit input.
                if (TextUtils.isEmpty(editable.toString())) {
                    tvContentCount.setText("0/100");
                } else {
                    tvContentCount.setText(editable.toString().length() + "/100");
                }
            }
        });
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat tap on the close icon or the apply button is dropped here.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_hide) {
            this.dismiss();

        } else if (id == R.id.btn_apply) {
            // The text goes out exactly as typed, even when empty, and the dialog stays open;
            // closing it is up to the listener.
            if (listener != null) {
                listener.onSubmit(etContent.getText().toString());
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for every dismissal, including one the listener triggers after onSubmit.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Holds only the listener. build passes it to newInstance, so building without setListener
     * gives a dialog whose listener is null.
     */
    public static class ApplyAirRunningFeeDialogBuilder {
        private OnAirFeeSubmitListener listener;

        public ApplyAirRunningFeeDialogBuilder setListener(OnAirFeeSubmitListener listener) {
            this.listener = listener;
            return this;
        }

        public ApplyAirRunningFeeDialog build() {
            return newInstance(listener);
        }
    }

    /**
     * onSubmit receives the raw reason text; onCancel fires on each dismissal.
     */
    public interface OnAirFeeSubmitListener {
        void onSubmit(String content);

        void onCancel();
    }
}
