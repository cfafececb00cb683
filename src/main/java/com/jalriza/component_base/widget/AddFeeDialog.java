/*
 * Shows a bottom-anchored dialog that collects a whole-number fee amount and a written reason,
 * checks both, and passes them to an OnFeeSubmitListener. Callers build it through
 * AddFeeDialogBuilder, which hands the listener to the private newInstance. The framework then
 * calls onCreateDialog, which installs the view from createContentView, and onResume, which
 * stretches the window across the bottom of the screen. Every click first passes a shared
 * throttle. The apply button checks the reason before the amount and calls onSubmit without
 * closing the dialog, and every dismissal, however it happens, reports onCancel.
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

import com.jalriza.component_base.R;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.edittext.IntegerInputWatcher;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.ToastUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AddFeeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Pixel height of 420dp, worked out once in onResume; zero means it has not been computed yet.
     */
    private int dialogHeight;
    Button btnApply;
    EditText etAmount;
    EditText etContent;
    TextView tvContentCount;

    /**
     * Set only through the builder. When it is null, apply still checks the reason but then does
     * nothing, and a dismissal reports nothing.
     */
    private OnFeeSubmitListener listener;

    /**
     * Private, so the builder is the only way to get an instance that carries a listener.
     */
    private static AddFeeDialog newInstance(OnFeeSubmitListener listener) {
        AddFeeDialog dialog = new AddFeeDialog();
        dialog.setListener(listener);

        return dialog;
    }

    private void setListener(OnFeeSubmitListener listener) {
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
            // user taps a field.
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
        // Runs on every resume, so the window is set again each time: full width, height taken
        // from the content, pinned to the bottom edge.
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
        // The back key and a touch outside both close the dialog, which ends in onDismiss and so
        // in onCancel.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = createContentView();
        dialog.setContentView(contentView);
        return dialog;
    }

    View createContentView() {
        // Inflated with no parent because the dialog takes the view as its content view
        // afterwards.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_increase_fee, null);

        ImageView ivHide = (ImageView) contentView.findViewById(R.id.iv_hide);
        ivHide.setOnClickListener(this);
        btnApply = (Button) contentView.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);

        etAmount = (EditText) contentView.findViewById(R.id.et_amount);
        etContent = (EditText) contentView.findViewById(R.id.et_content);
        tvContentCount = (TextView) contentView.findViewById(R.id.tv_content_count);

        //限制金额模块
        etAmount.addTextChangedListener(new IntegerInputWatcher(etAmount, 100000));

        etContent.setOnTouchListener(new CursorVisibleOnTouchListener());

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the number of characters typed against the limit of 100. For example, an
                // empty field shows "0/100" and 12 characters show "12/100". The counter only
                // reports the count and does not cut input itself.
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
        // A rapid repeat tap on any of this dialog's clickable views is dropped here.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_hide) {
            this.dismiss();

        } else if (id == R.id.btn_apply) {
            String content = etContent.getText().toString();
            // The reason must be 5 to 100 characters long, so 4 characters raise a toast and 5
            // pass. This check runs even when no listener is set.
            if (TextUtils.isEmpty(content) || content.length() < 5 || content.length() > 100) {
                ToastUtils.showShortToast(getActivity(), "请输入5-100个字的增加费用原因");
                return;
            }

            if (listener != null) {

                String amount = etAmount.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showShortToast(getActivity(), "请输入正确的金额");
                    return;
                }

                // Taken together, the checks below accept only 1 to 100000. A value of 0 gets the
                // generic message, a negative value gets the lower-bound message, and a value such
                // as 100001 gets the upper-bound message.
                Integer integer = Integer.valueOf(amount);

                if (integer == 0) {
                    ToastUtils.showShortToast(getActivity(), "请输入正确的金额");
                    return;
                }

                if (integer < 1) {
                    ToastUtils.showShortToast(getActivity(), "请输入大于1的金额");
                    return;
                }

                if (integer > 100000) {
                    ToastUtils.showShortToast(getActivity(), "请输入小于100000的金额");
                    return;
                }

                try {
                    // The amount is parsed again and sent with the current reason; closing the
                    // dialog afterwards is left to the listener.
                    listener.onSubmit(Integer.valueOf(amount), etContent.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(getActivity(), "请输入正确的金额");
                }
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every dismissal: the close icon, the back key, an outside touch, or a dismiss
        // called by the listener after a submit. In that last case onCancel follows the submit.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Holds only the listener. build passes it to newInstance, so building without setListener
     * gives a dialog whose listener is null.
     */
    public static class AddFeeDialogBuilder {
        private OnFeeSubmitListener listener;

        public AddFeeDialogBuilder setListener(OnFeeSubmitListener listener) {
            this.listener = listener;
            return this;
        }

        public AddFeeDialog build() {
            return newInstance(listener);
        }
    }

    /**
     * onSubmit receives an amount in 1 to 100000 and a reason of 5 to 100 characters; onCancel
     * fires on each dismissal.
     */
    public interface OnFeeSubmitListener {
        void onSubmit(Integer fee, String content);

        void onCancel();
    }
}
