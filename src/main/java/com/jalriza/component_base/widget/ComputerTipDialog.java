/*
 * Shows a centred information dialog with a close button and one of two contents: an invoice
 * notice, or a tip layout, each with its own title text. setInvoiceMode picks the mode, but only
 * initViews reads it during onCreate. It must therefore be called before the dialog is first
 * shown, and later calls change nothing on screen. The dialog closes through the close button, the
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

public class ComputerTipDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    TextView invoiceNoticeView;
    LinearLayout contentLayout;
    TextView titleView;

    /**
     * Never changed from true, so onCreate always lets outside taps and the back key cancel the
     * dialog.
     */
    private boolean cancelable = true;

    /**
     * Defaults to false, so the tip layout is shown unless setInvoiceMode(true) comes before
     * creation.
     */
    boolean invoiceMode = false;

    public ComputerTipDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
    }

    public void setInvoiceMode(boolean b) {
        invoiceMode = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_computer_tip);

        initViews();
        setupWindow();

        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    private void initViews() {
        invoiceNoticeView = (TextView) findViewById(R.id.tv_invoice_notice);
        contentLayout = (LinearLayout) findViewById(R.id.ll_tip_content);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);

        closeButton = findViewById(R.id.ib_close);

        closeButton.setOnClickListener(this);

        // Invoice mode hides the tip layout and shows the notice text; the other mode does the
        // reverse. Exactly one of the two is visible, and the title text is set to match.
        if (invoiceMode) {
            contentLayout.setVisibility(View.GONE);
            invoiceNoticeView.setVisibility(View.VISIBLE);
            titleView.setText("发票说明");
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            invoiceNoticeView.setVisibility(View.GONE);
            titleView.setText("电脑端上传说明");
        }
    }

    private void setupWindow() {
        Window window = getWindow();

        if (window == null) {
            return;
        }

        // Zero padding on the decor view removes the window's inset around the content, so the
        // WRAP_CONTENT window matches the layout.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as rapid are ignored, including taps on the close
        // button.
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
