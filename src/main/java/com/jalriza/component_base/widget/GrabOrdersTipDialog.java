/*
 * Shows a centred, wrap-sized dialog with two fixed tip lines and a close button, built from
 * dialog_grab_orders_tip the first time it is shown. Tapping outside, pressing back or tapping the
 * close button all dismiss it. Close taps are ignored while ClickThrottle reports a rapid click.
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

public class GrabOrdersTipDialog extends Dialog implements View.OnClickListener {

    private TextView tip1View;
    private TextView tip2View;
    private ImageButton closeButton;
    /**
     * Always true here, so onCreate lets both outside taps and the back key cancel the dialog.
     */
    private boolean cancelable = true; //点击取消退出

    public GrabOrdersTipDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grab_orders_tip);
        // Must run after setContentView, because findViewById only finds the views once the layout
        // has been inflated.
        initViews();
        setupWindow();
        setCanceledOnTouchOutside(cancelable);//点击外面可以取消
        setCancelable(cancelable);//取消
    }

    private void initViews() {
        tip1View = findViewById(R.id.tv_tip1);
        tip2View = findViewById(R.id.tv_tip2);
        closeButton = findViewById(R.id.ib_close);

        closeButton.setOnClickListener(this);

        tip1View.setText("1、技术指导是根据工程师选择的擅长废水类型和报价，由下单方直接选择的，技术指导下的订单无需抢单，直接接单即可；");
        tip2View.setText("2、状态为“待接单“的均可以直接接单，一次的服务时长为30分钟，请合理安排时间。");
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
        // Returns early when ClickThrottle.isRapidClick is true, so that tap has no effect.
        if (ClickThrottle.isRapidClick())
            return;
        if (v.getId() == R.id.ib_close) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly instead of taking the default cancel path. The isShowing check makes
        // a back press on a dialog that is already hidden do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
