/*
 * Verifies a phone number before a withdrawal can proceed. initViews needs a WalletInfo in the
 * intent's "common_bundle" extra, and finishes the screen without one. The phone-and-code form is
 * set up only when that wallet's isEmptyPassword() is true. The get-code button starts a 60-second
 * countdown and asks the presenter to send a code. Confirm, or Enter in the code field, submits
 * phone and code for wallet binding, and the presenter's onSuccess then opens
 * WithdrawalApplicationActivity. Text watchers enable the buttons only at exact lengths, and the
 * two key listeners share ignoreNextKey so that Enter in the phone field moves focus without also
 * acting in the code field.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.util.ButtonCountDownTimer;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.VerificationCodeContract;
import com.jalriza.component_me.presenter.VerificationCodePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 提现验证
 */

@Deprecated
public class WithdrawalVerificationActivity extends BaseActivity implements View.OnClickListener, VerificationCodeContract.VerificationCodeView {
    private Button getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button confirmButton;
    private LinearLayout phoneVerificationLayout;
    private ImageButton backButton;
    private LinearLayout topLayout;
    private TextView titleView;
    /**
     * Set by phoneKeyListener when Enter moves focus to the code field. codeKeyListener swallows
     * and clears it on the next key event it receives, whatever that key is. This keeps a key
     * event that reaches the code field right after the focus change, such as the rest of that
     * Enter press, from submitting.
     */
    private boolean ignoreNextKey = false;

    /**
     * Loaded only on the phone-verification path; the phone field's focus listener swaps them in
     * and out.
     */
    private Drawable clearIcon, searchIcon;

    /**
     * Replaced by a new countdown on each get-code request, and cancelled in onDestroy.
     */
    private ButtonCountDownTimer codeTimer;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_verification;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            // Views are bound only after a WalletInfo is found, so the screen finishes before any
            // listener is attached when it is missing.
            WalletInfo walletInfo = bundle.getParcelable("walletInfo");
            if (walletInfo != null) {
                bindViews();
                if (!walletInfo.isEmptyPassword()) {
                    handleExistingPassword();
                } else {
                    setupPhoneVerification();
                }
                return;
            }
        }
        finish();
    }

    @Deprecated
    private void setupPhoneVerification() {
        titleView.setText("手机号验证");
        phoneVerificationLayout.setVisibility(View.VISIBLE);
        loadDrawables();
        disableButtons();
        setupListeners();
    }

    private void loadDrawables() {
        clearIcon = ContextCompat.getDrawable(this, com.jalriza.component_base.R.drawable.login_edittext_delete);
        searchIcon = ContextCompat.getDrawable(this, com.jalriza.component_base.R.drawable.search_icon);
        // Bounds are set here because setCompoundDrawables, used by the focus listener, draws a
        // drawable only within its bounds.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
    }

    /**
     * Only emptiness is checked here; the exact 11-digit length is enforced by the watcher that
     * enables the get-code button.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        }
        return true;
    }

    private boolean validatePhoneAndCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * The countdown ticks every 1000 ms for 60000 ms on the get-code button. It is started before
     * the presenter check, so it runs even if no request is sent.
     */
    private void requestVerificationCode(String phone) {
        if (!validatePhone(phone)) {
            return;
        }
        // Moves the cursor to the code field, where the user types next.
        if (phoneEdit.hasFocus()) {
            phoneEdit.clearFocus();
            codeEdit.requestFocus();
        }
        codeTimer = new ButtonCountDownTimer(getCodeButton, 60000L, 1000L, "", "S重新获取", "重新获取");
        codeTimer.start();
        if (getPresenter() == null) return;
        ((VerificationCodeContract.VerificationCodePresenter) getPresenter()).sendVerificationCode(phone);
    }

    /**
     * Returns true only when both fields are non-empty and the request went to the presenter.
     * codeKeyListener hides the keyboard only on that result.
     */
    private boolean submitVerification() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (!validatePhoneAndCode(phone, code)) {
            return false;
        }
        if (getPresenter() == null) return false;
        ((VerificationCodeContract.VerificationCodePresenter) getPresenter()).submitWalletBinding(phone, code);
        return true;
    }

    private void handleExistingPassword() {
    }

    private void openWithdrawalApplication() {
        launch(this, WithdrawalApplicationActivity.class, null);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.tv_get_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        phoneVerificationLayout = (LinearLayout) findViewById(R.id.ll_phone_verification_layout);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this debounce, so a rapid second tap on any of them is dropped.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.tv_get_code) {
            requestVerificationCode(phoneEdit.getText().toString());
        } else if (id == R.id.btn_confirm) {
            submitVerification();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable, which the focus listener sets to clearIcon only
                // while the field has focus. A tap lands on it when its raw X is within two icon
                // widths of the field's right edge. For example, with getRight() 1000 and an icon
                // 40 wide, a release at X 920 or beyond clears the text.
                Drawable drawable = phoneEdit.getCompoundDrawables()[2];
                if (event.getAction() == MotionEvent.ACTION_UP && drawable != null) {
                    //图片的区域 {((图片左上角X，图片左上角Y),(图片右下角X,图片右下角Y))}
                    //图片右边缘的X坐标应该为width - 图片的宽度
                    //如果用户是在Y轴的0到最下方，X轴为width - 图片宽度到width之间点击，则认为用户点击了这张图片
                    if (event.getRawX() >= phoneEdit.getRight() - 2 * drawable.getBounds().width()) {
                        phoneEdit.setText("");
                        // Consuming the release keeps the tap on the clear icon from also being
                        // handled as a normal touch on the text.
                        return true;
                    }
                } else {
                    // Any event other than a release, or a release while no right drawable is
                    // shown, makes the cursor visible again.
                    phoneEdit.setCursorVisible(true);
                }

                return false;
            }
        });
        phoneEdit.setOnKeyListener(phoneKeyListener);
        codeEdit.setOnKeyListener(codeKeyListener);

        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    codeEdit.setCursorVisible(true);
                }
                // Returns false so the field still handles the touch and takes focus.
                return false;
            }
        });

        // 设置编辑框获取焦点改变的监听
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view.getId() == R.id.et_phone) {
                    if (b) {
                        //此处为得到焦点时的处理内容
                        phoneEdit.setCompoundDrawables(searchIcon, null, clearIcon, null);
                    } else {
                        //此处为失去焦点时的处理内容
                        phoneEdit.setCompoundDrawables(searchIcon, null, null, null);
                    }
                }
            }
        });
        // 编辑框输入内容监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables get-code only at exactly 11 characters; 10 or 12 disables it.
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().length() == 11) {
                    getCodeButton.setEnabled(true);
                    return;
                }
                getCodeButton.setEnabled(false);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm needs a 6-character code and an 11-character phone. This runs only when
                // the code text changes, so editing the phone afterwards leaves confirm in its
                // last state.
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().length() == 6
                        && !TextUtils.isEmpty(phoneEdit.getText().toString())
                        && phoneEdit.getText().toString().length() == 11) {
                    confirmButton.setEnabled(true);
                    return;
                }
                confirmButton.setEnabled(false);
            }
        });
    }

    private void disableButtons() {
        getCodeButton.setEnabled(false);
        confirmButton.setEnabled(false);
    }

    /**
     * Enter in the phone field acts at most once per 2000 ms. An Enter inside that window is still
     * consumed but does nothing. For example, presses at 0 and 1500 ms give one focus move, and a
     * press at 2100 ms moves focus again.
     */
    private View.OnKeyListener phoneKeyListener = new View.OnKeyListener() {
        private final int debounceMillis = 2000; // 防抖时间（毫秒）
        private long lastKeyTime = 0;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (v.getId() == phoneEdit.getId() && keyCode == KeyEvent.KEYCODE_ENTER) {
                long currentTime = System.currentTimeMillis();
                // 判断是否超过防抖时间
                if (currentTime - lastKeyTime > debounceMillis) {
                    ignoreNextKey = true; // 设置忽略下一个按键
                    lastKeyTime = currentTime;
                    codeEdit.setCursorVisible(true);
                    codeEdit.requestFocus();
                }
                // Enter is always consumed so it never reaches the field as input; other keys
                // return false and type normally.
                return true; // 消费此按键事件
            }
            return false;
        }
    };


    /**
     * Enter in the code field submits at most once per 2000 ms, using the same timing as
     * phoneKeyListener but with its own lastKeyTime.
     */
    private View.OnKeyListener codeKeyListener = new View.OnKeyListener() {
        private final int debounceMillis = 2000; // 防抖时间（毫秒）
        private long lastKeyTime = 0;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 检查是否需要忽略本次按键
            if (ignoreNextKey) {
                ignoreNextKey = false;
                return true;
            }

            if (v.getId() == codeEdit.getId() && keyCode == KeyEvent.KEYCODE_ENTER) {
                long currentTime = System.currentTimeMillis();
                // 判断是否超过防抖时间
                if (currentTime - lastKeyTime > debounceMillis) {
                    lastKeyTime = currentTime;
                    // The keyboard is hidden only after a submission that was actually sent.
                    if (submitVerification()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                    }
                }
                return true; // 消费此按键事件
            }
            return false;
        }
    };


    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Streams bound with this transformer stop when the activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onCodeSent() {
        // Calls the base onSuccess directly, skipping this class's override, so a sent code does
        // not open the withdrawal application screen.
        super.onSuccess(null);
        showToastLong("验证码已发送到手机, 请注意查收~");
    }

    @Override
    public void onRequestFailed(BaseResult result) {
        // Goes straight to the base showApiError, so request failures do not get this class's
        // "验证失败" toast.
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    /**
     * Reached when wallet binding succeeds; after the base handling it navigates on to the
     * withdrawal application.
     */
    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        openWithdrawalApplication();
    }

    protected VerificationCodeContract.VerificationCodePresenter buildPresenter() {
        return new VerificationCodePresenter();
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        showToast("验证失败");
    }

    protected VerificationCodeContract.VerificationCodeView buildView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops updating the button of a
        // destroyed screen.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }
}
