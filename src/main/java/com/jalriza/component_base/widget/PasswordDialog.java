/*
 * Collects a six-character password through a PasswordBox and hands it to an OnPasswordListener.
 * It submits on its own when the box reports input complete with exactly six characters, or when
 * confirm is tapped with at least six. After handing the password over, submit hides the keyboard
 * and clears the box but leaves the dialog open; the listener receives the dialog in onConfirm and
 * closes it itself. The close button reports onClose and always dismisses, while taps outside
 * never cancel the dialog.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.ClickThrottle;
import com.jalriza.component_base.util.ToastUtils;

public class PasswordDialog extends Dialog implements View.OnClickListener {

    private ImageButton closeButton;
    private Button confirmButton;
    private PasswordBox passwordBox;
    private OnPasswordListener listener;
    /**
     * Kept from the constructor so hideKeyboard can look up the input method service.
     */
    private Context context;
    /**
     * Holds the last value read from the box. It stays null until inputComplete or a confirm tap
     * has read it, and that null is what onClose receives if close comes first.
     */
    private String password;

    public void setOnDialogClickListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public PasswordDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog);
        this.context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hello);
        initViews();
        bindListeners();
        initWindow();

        setCanceledOnTouchOutside(false);//点击外面不能取消
    }

    protected void hideKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the soft keyboard tied to the window token of the given view.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.ib_close);
        confirmButton = findViewById(R.id.btn_dialog_confirm);
        passwordBox = findViewById(R.id.password_view);
    }

    private void submit() {
        // With no listener set, nothing happens: the keyboard stays up and the entered characters
        // stay in the box.
        if (listener != null) {
            this.listener.onConfirm(password, this); //返回密码预处理
            //关闭输入键盘
            hideKeyboard(passwordBox.getEditText());
            //清空文本输入框
            passwordBox.clearPassword();
        }

    }

    @Override
    public void show() {
        super.show();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordBox.setInputCompleteListener(new PasswordBox.InputCompleteListener() {
            @Override
            public void inputComplete() {
                password = passwordBox.getStrPassword();
                // Submits automatically only for exactly six characters. A five-character value
                // does nothing until a sixth is typed.
                if (!TextUtils.isEmpty(password) && password.length() == 6) {
                    submit();
                }
            }
        });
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
        if (v.getId() == R.id.btn_dialog_confirm) {
            password = passwordBox.getStrPassword();
            // Confirm accepts six or more characters. Any length from 0 to 5 shows the toast and
            // keeps the dialog open.
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                ToastUtils.showShortToast(this.getContext(), "请输入交易密码");
                return;
            }
            submit();
        } else if (v.getId() == R.id.ib_close) {
            if (listener != null) {
                this.listener.onClose(password);
                hideKeyboard(passwordBox.getEditText());
            }
            dismiss();
        }
    }

    public interface OnPasswordListener {
        void onConfirm(String password, Dialog d);
        void onClose(String password);
    }
}
