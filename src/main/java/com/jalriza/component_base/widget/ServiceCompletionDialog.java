/*
 * Shows a confirmation dialog whose title, content and confirm label can be supplied before it is
 * shown, and reports the close or confirm choice to an OnCompletionClickListener. These values are
 * copied into the views only once, in onCreate, so a setConfirmText call made after the first show
 * no longer changes the button. Both buttons notify the listener before dismissing, and taps
 * outside never cancel the dialog.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;

public class ServiceCompletionDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private TextView titleView;
    private TextView contentView;

    private String title;
    private String content;
    private String confirmText;

    private OnCompletionClickListener listener;

    public void setOnDialogClickListener(OnCompletionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves title and content null, so the texts defined in the layout stay in place.
     */
    public ServiceCompletionDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog);
    }

    public ServiceCompletionDialog(@NonNull Activity activity, String title, String content) {
        super(activity, R.style.CustomDialog);
        this.title = title;
        this.content = content;
    }

    /**
     * Only read by initViews, so it must be called before the first show to have an effect.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_completion_confirmation);
        initViews();
        initWindow();

        // The back key is left to default Dialog handling, which cancels the dialog without
        // calling the listener.
        setCanceledOnTouchOutside(false);//点击外面不能取消
    }

    private void initViews() {

        titleView = findViewById(R.id.tv_dialog_title);
        contentView = findViewById(R.id.tv_dialog_content);
        ImageButton closeButton = findViewById(R.id.ib_close);
        Button confirmButton = findViewById(R.id.btn_dialog_confirm);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        // Null or empty values keep the text defined in the layout instead of blanking it.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
        if (!TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);

    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null)
            return;

        //设置忽略 Window 默认的 Padding 值
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        //设置 Dialog 的宽度高度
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
        // Each button notifies the listener first and then dismisses. Without a listener, the
        // button still closes the dialog.
        if (v.getId() == R.id.btn_dialog_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v.getId() == R.id.ib_close) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Shows the cursor again when an EditText is touched. Both branches return false, so the
        // touch is never consumed and normal handling continues.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setCursorVisible(true);      // 再次点击显示光标
            return false;
        }
        return false;
    }

    public interface OnCompletionClickListener {
        void onConfirm();
        void onClose();
    }
}
