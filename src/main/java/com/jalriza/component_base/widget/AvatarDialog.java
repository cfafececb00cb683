/*
 * Shows a top-anchored dialog with a circular avatar image and upload and cancel buttons. The
 * avatar URL can be given before or after the dialog is created. Before creation, setAvatar only
 * stores the URL and initViews loads it during onCreate; after creation, setAvatar updates the
 * view at once. An empty URL shows a grey placeholder drawable, and any other URL is loaded
 * through GlideImageLoader. The upload tap is passed to the listener set by setOnClickListener,
 * while cancel and back just dismiss.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.GlideImageLoader;

public class AvatarDialog extends Dialog implements View.OnClickListener {
    private String avatarUrl;
    private CircleImageView avatarView;
    private Button uploadButton;
    private Button cancelButton;
    /**
     * Fed to both setCanceledOnTouchOutside and setCancelable in onCreate, so one flag governs
     * outside taps and the back key alike; nothing here changes it from true.
     */
    private boolean cancelableOnTouchOutside = true;

    private Context context;

    /**
     * Receives the upload button's click; if it is left null, the upload button does nothing.
     */
    View.OnClickListener uploadListener;

    public AvatarDialog(@NonNull Activity context) {
        super(context, R.style.CustomDialog);
        // The Activity is kept as the context for every Glide load in setAvatar and initViews.
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        uploadListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_avatar_tip);
        initViews();
        setupWindow();

        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        setCancelable(cancelableOnTouchOutside);
    }

    public void setAvatar(String url) {
        this.avatarUrl = url;

        // avatarView stays null until initViews runs in onCreate, so an earlier call only records
        // the URL and initViews applies it later.
        if (avatarView != null) {
            if (TextUtils.isEmpty(url)) {
                avatarView.setImageResource(R.drawable.base_grey_circle_avatar);
            } else {
                GlideImageLoader.loadImage(context, url, avatarView);
            }
        }
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_avatar);
        uploadButton = findViewById(R.id.btn_upload);
        cancelButton = findViewById(R.id.btn_cancel);

        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.base_grey_circle_avatar);
        } else {
            GlideImageLoader.loadImage(context, avatarUrl, avatarView);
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
        // WRAP_CONTENT size with TOP gravity places this dialog at the top edge, while the other
        // dialogs in this package are centred.
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as rapid are dropped before either button is handled.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.btn_upload) {
            if (uploadListener != null) {
                uploadListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_cancel) {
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
