/*
 * Shows a centred tip dialog with two tip lines and a close button. The tip texts normally come
 * from the layout. When setTipsLoaded(false) is called before the dialog is created, initViews
 * overwrites both lines with fixed replacement texts. The flag is read only during onCreate, so
 * changing it after the first show has no effect. The dialog closes through the close button, the
 * back key or an outside tap.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

public class GrabOrderTipDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    private TextView tipOneView;
    private TextView tipTwoView;

    /**
     * Never changed from true, so outside taps and the back key always cancel this dialog.
     */
    private boolean cancelable = true;

    /**
     * Defaults to true, which keeps the tip texts defined in the layout.
     */
    private boolean tipsLoaded = true;

    public GrabOrderTipDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
    }

    public void setTipsLoaded(boolean b) {
        tipsLoaded = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_grab_orders_tip);

        initViews();
        setupWindow();

        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    private void initViews() {
        tipOneView = (TextView) findViewById(R.id.tv_tip1);
        tipTwoView = (TextView) findViewById(R.id.tv_tip2);

        closeButton = findViewById(R.id.ib_close);

        closeButton.setOnClickListener(this);

        // Only the false case touches the text views; when the flag is true, the layout's text
        // stays as it is.
        if (!tipsLoaded) {
            tipOneView.setText("1、立即报价中包括工程师报价订单一类，工程师报价订单需要您对订单进行专业报价，由下单方根据您的报价及专业性自主选择工程师完成接活服务；");
            tipTwoView.setText("2、状态为待报价的均可直接报价。");
        }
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
        // Rapid repeat taps reported by ClickThrottle are dropped before the close button is
        // handled.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.ib_close) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            this.dismiss();
        }
    }
}
