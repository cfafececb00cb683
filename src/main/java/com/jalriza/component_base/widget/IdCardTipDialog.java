/*
 * Shows a centred tip dialog with a close button and an image whose visibility follows
 * companyHidden. Unlike the other tip dialogs here, this flag can be changed both before and after
 * creation. setCompanyHidden stores the value and calls updateCompanyImage, which skips the view
 * while it is still null. Once the view exists, initViews applies the stored value.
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
import android.widget.ImageView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

public class IdCardTipDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    private ImageView companyImage;

    private boolean cancelable = true;

    /**
     * Defaults to true, so the image is hidden unless setCompanyHidden(false) is called.
     */
    boolean companyHidden = true;

    public void setCompanyHidden(boolean b) {
        companyHidden = b;
        updateCompanyImage();
    }

    public IdCardTipDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_id_card_tip);

        initViews();
        setupWindow();

        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    private void initViews() {
        companyImage = findViewById(R.id.iv_id_card_company);
        closeButton = findViewById(R.id.ib_close);
        closeButton.setOnClickListener(this);

        updateCompanyImage();
    }

    private void updateCompanyImage() {
        // companyImage stays null until initViews runs in onCreate. Until then this guard turns an
        // early setter call into a no-op for the view, while the field still keeps the value.
        if (companyImage != null) {
            if (companyHidden) {
                companyImage.setVisibility(View.GONE);
            } else {
                companyImage.setVisibility(View.VISIBLE);
            }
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
        // Taps that ClickThrottle reports as rapid are ignored.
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
