/*
 * Displays an amount in yuan with confirm and close buttons, and reports either choice to an
 * OnRedEnvelopeClickListener together with the amount. Close, back and outside taps dismiss the
 * dialog. Confirm leaves it open and passes the dialog to the listener, which decides when to
 * close it.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

import java.math.BigDecimal;

public class RandomRedEnvelopeDialog extends Dialog implements View.OnClickListener {

    TextView amountView;
    private ImageButton closeButton;
    Button confirmButton;
    private boolean cancelable = true; //点击取消退出
    /**
     * Starts at 0 and is never null, because setAmount replaces null with 0.
     */
    Double amount = 0D;
    OnRedEnvelopeClickListener listener;

    /**
     * A null amount is stored as 0. Before the first show amountView is still null, so only the
     * field changes and initViews later prints it unrounded, for example 3.5 as "￥3.5". Once the
     * views exist, the amount is rounded half-up to two places: 3.5 becomes "￥3.50" and 1.005
     * becomes "￥1.01".
     */
    public void setAmount(Double amount) {
        if (amount != null)
            this.amount = amount;
        else
            this.amount = 0D;
        if (amountView != null)
            amountView.setText("￥" + BigDecimal.valueOf(this.amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    public void setOnDialogClickListener(OnRedEnvelopeClickListener listener) {
        this.listener = listener;
    }

    public RandomRedEnvelopeDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_random_red_envelope);
        initViews();
        setupWindow();
        setCanceledOnTouchOutside(cancelable);//点击外面可以取消
        setCancelable(cancelable);//取消
    }

    private void initViews() {
        amountView = findViewById(R.id.tv_dialog_amount);
        confirmButton = findViewById(R.id.btn_dialog_confirm);
        closeButton = findViewById(R.id.ib_close);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        amountView.setText("￥" + amount);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null)
            return;

        //设置忽略 Window 默认的 Padding 值
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        //设置 Dialog 的宽度高度，以及居中
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick())
            return;
        if (v.getId() == R.id.ib_close) {
            // Dismisses before notifying, so the listener sees a closed dialog and receives the
            // amount currently stored.
            dismiss();
            if (listener != null)
                listener.onClose(amount);
        } else if (v.getId() == R.id.btn_dialog_confirm) {
            // The dialog is not dismissed here; the listener gets it through the second argument
            // and can close it.
            if (listener != null)
                listener.onConfirm(amount, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
            // The back key takes the same route as the close button, including the onClose
            // callback.
            if (listener != null)
                listener.onClose(amount);
        }
    }

    public interface OnRedEnvelopeClickListener {
        void onConfirm(Double amount, Dialog d);
        void onClose(Double amount);
    }
}
