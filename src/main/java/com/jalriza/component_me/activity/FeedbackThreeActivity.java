/*
 * Lets the user set a six-character transaction password after entering an 11-character phone
 * number and a six-character SMS code. The get-code button is on only while the phone field holds
 * exactly 11 characters, and the confirm button only while the code has six and the phone has
 * eleven. submitPasswordChange re-checks every field before handing a WalletPassword to the
 * presenter. Enter moves focus from phone to code to password to confirmation, Enter on the
 * confirmation submits, and these key listeners share the ignoreNextKey flag. On success it marks
 * the stored user and any passed WalletInfo as having a password, posts a bus event and closes,
 * first opening WithdrawalApplicationActivity when the caller asked for it.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.wallet.WalletPassword;
import com.jalriza.component_base.util.ButtonCountDownTimer;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.WalletPasswordContract;
import com.jalriza.component_me.presenter.WalletPasswordPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

@Route(path = "/me/FeedbackThreeActivity")
public class FeedbackThreeActivity extends BaseActivity
        implements View.OnClickListener,
        WalletPasswordContract.WalletPasswordView {

    // Views
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    /**
     * Listed in the order Enter moves focus through them; confirmPasswordEdit comes last and
     * submits.
     */
    private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
    private Button getCodeButton, confirmButton;

    // Drawable for edit text
    private Drawable clearIcon;
    /**
     * Kept on the left of the phone field at all times; clearIcon is added on the right only while
     * the field has focus.
     */
    private Drawable searchIcon;
    /**
     * Bundle from the "common_bundle" extra. It stays null when the caller sent none, and then
     * onSuccess skips the wallet and navigation steps.
     */
    Bundle extras;
    /**
     * Kept so onDestroy can cancel a countdown that is still running when the screen closes; the
     * field holds only the most recently started timer.
     */
    private ButtonCountDownTimer codeTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_feedback_three;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected void initViews() {
        // Init drawables
        initDrawables();
        bindViews();
        titleView.setText("交易密码管理");
        // Both buttons start disabled; the text watchers set up in setListeners turn them on once
        // the fields reach the required lengths.
        disableButtons();
        setListeners();

        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getBundleExtra("common_bundle");
        }
    }

    private void initDrawables() {
        clearIcon = ContextCompat.getDrawable(this, com.jalriza.component_base.R.drawable.login_edittext_delete);
        searchIcon = ContextCompat.getDrawable(this, com.jalriza.component_base.R.drawable.search_icon);
        // setCompoundDrawables, which the focus listener uses, needs bounds already set on each
        // drawable, so each icon gets its minimum size here.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.tv_get_code);
        passwordEdit = (EditText) findViewById(R.id.et_p);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_p2);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // Bind views
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Checks only for an empty value; the required length of 11 is enforced by the button state
     * and by validatePhone.
     */
    private boolean validatePhoneInput(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        }
        return true;
    }

    private void sendVerificationCode(String phone) {
        boolean isValid = validatePhoneInput(phone);
        if (isValid) {
            // Moves the cursor from the phone field to the code field so the code can be typed as
            // soon as it arrives.
            if (phoneEdit.hasFocus()) {
                phoneEdit.clearFocus();
                codeEdit.requestFocus();
            }
            // A 60000 ms countdown with 1000 ms steps on the get-code button. It starts here,
            // before the request is sent, whatever the request's outcome.
            codeTimer = new ButtonCountDownTimer(getCodeButton, 60000L, 1000L,
                    "", "S重新获取", "重新获取");
            codeTimer.start();
            if (getPresenter() != null) {
                ((WalletPasswordContract.WalletPasswordPresenter) getPresenter()).sendVerificationCode(phone);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) return;
        int viewId = view.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == R.id.tv_get_code) {
            sendVerificationCode(phoneEdit.getText().toString());
        } else if (viewId == R.id.btn_confirm) {
            submitPasswordChange();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        // Treats an ACTION_UP near the right edge as a tap on the clear icon, which is present
        // only while the field has focus. The zone is twice the icon width: with getRight at 1000
        // and an icon 40 wide, a raw X of 920 or more clears the text and consumes the event.
        // Events other than an UP with the icon present only make the cursor visible, and
        // returning false lets the field handle them as usual.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && phoneEdit.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= phoneEdit.getRight()
                            - 2 * phoneEdit.getCompoundDrawables()[2].getBounds().width()) {
                        phoneEdit.setText("");
                        return true;
                    }
                } else {
                    phoneEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        // The first three fields move focus forward on Enter; the confirmation field has its own
        // listener, which submits.
        phoneEdit.setOnKeyListener(focusKeyListener);
        codeEdit.setOnKeyListener(focusKeyListener);
        passwordEdit.setOnKeyListener(focusKeyListener);
        confirmPasswordEdit.setOnKeyListener(confirmKeyListener);

        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    codeEdit.setCursorVisible(true);
                }
                return false;
            }
        });
        // Adds the clear icon on focus and removes it on blur, which also turns off the clear-tap
        // zone checked by the touch listener.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == phoneEdit.getId()) {
                    if (hasFocus) {
                        phoneEdit.setCompoundDrawables(searchIcon, null, clearIcon, null);
                    } else {
                        phoneEdit.setCompoundDrawables(searchIcon, null, null, null);
                    }
                }
            }
        });


        // Get-code is enabled at exactly 11 characters, so 10 or 12 digits keep it off.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())
                        && s.toString().length() == 11) {
                    getCodeButton.setEnabled(true);

                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when the code text changes, though it also reads the phone field, so
                // editing the phone afterwards does not re-evaluate the confirm button. The
                // passwords are not checked here; validatePasswords checks them on submit.
                if (!TextUtils.isEmpty(s.toString())
                        && s.toString().length() == 6
                        && !TextUtils.isEmpty(phoneEdit.getText().toString())
                        && phoneEdit.getText().toString().length() == 11) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    private void disableButtons() {
        getCodeButton.setEnabled(false);
        confirmButton.setEnabled(false);
    }

    /**
     * The phone is checked before the code and passwords, so only the toast for the first failing
     * field appears.
     */
    private boolean validateInputs() {
        if (!validatePhone()) return false;
        if (!validatePasswords()) return false;
        return true;
    }

    private boolean validatePhone() {
        // Validate phone
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return false;

        } else {
            // Any length other than 11 gets the same toast as an empty field.
            if (11 != phone.length()) {
                showToast("请输入手机号");
                return false;
            }
        }
        return true;
    }

    /**
     * Besides the passwords, this also requires the verification code to be exactly six
     * characters.
     */
    private boolean validatePasswords() {
        // Validate code
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return false;
        } else {
            if (6 != code.length()) {
                showToast("请输入验证码");
                return false;
            }
        }
        // Validate password
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // Both passwords must be exactly six characters and equal, and the first rule that fails
        // decides the toast. Example: "123456" and "12345" fail on the confirmation's length
        // before equality is tested.
        if (TextUtils.isEmpty(password) || 6 != password.length()) {
            showToast("请输入正确的交易密码");
            return false;
        } else if (TextUtils.isEmpty(confirmPassword) || 6 != confirmPassword.length()) {
            showToast("请输入正确的确认密码");
            return false;
        } else if (!confirmPassword.equals(password)) {
            showToast("两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a request was sent; the confirmation key listener uses this to decide
     * whether to hide the keyboard.
     */
    private boolean submitPasswordChange() {
        if (getPresenter() != null && validateInputs()) {
            WalletPassword walletPassword = new WalletPassword();
            // Either password field would do here, because validatePasswords has already required
            // them to be equal.
            walletPassword.setNewPassword(confirmPasswordEdit.getText().toString());
            walletPassword.setVerificationCode(codeEdit.getText().toString());
            ((WalletPasswordContract.WalletPasswordPresenter) getPresenter()).setPayPassword(walletPassword);
            return true;
        }
        return false;
    }


    /**
     * Supplies the presenter that createPresenter returns to the base class.
     */
    protected WalletPasswordContract.WalletPasswordPresenter buildPresenter() {
        return new WalletPasswordPresenter();
    }

    protected WalletPasswordContract.WalletPasswordView getView() {
        return this;
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onCodeSent(BaseResult baseResult) {
        // Uses the base handler, because this class's onSuccess handles the password result;
        // calling that override would report the password as set and close the screen.
        super.onSuccess(null);
        showToastLong("验证码已发送到手机, 请注意查收~");

        // When AppConfig's phone value equals "dev" ignoring case, a String in the response data
        // is typed into the code field with the cursor placed after it.
        if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            if (baseResult != null && baseResult.getData() instanceof String) {
                String code = (String) baseResult.getData();
                codeEdit.setText(code);
                codeEdit.setSelection(code.length());
            }
        }
    }

    @Override
    public void onSendCodeError(BaseResult error) {
        dismissLoading();
        // Status 1001 gets its own long toast, and any other status goes to the base error
        // display. Either way, the countdown started in sendVerificationCode is not cancelled
        // here.
        if (error.getStatus() == 1001) {
            showToastLong("获取验证码频繁，请稍后再试");
        } else {
            super.showApiError(error);
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        showToast("设置成功");

        // Marks the locally saved user as having a password so later reads of that flag see the
        // change.
        User user = LoginManager.getUser();
        if (user != null) {
            user.setEmptyPassword(false);
            LoginManager.saveUser(user);
        }
        if (extras != null) {
            // The WalletInfo is changed in place inside the bundle, so the updated flag travels
            // with extras to WithdrawalApplicationActivity.
            Parcelable obj = extras.getParcelable("walletInfo");
            if (obj instanceof WalletInfo) {
                ((WalletInfo) obj).setEmptyPassword(false);
            }
            String from = extras.getString("from");
            // Only a caller that put "bundle_key_my_wallet" under "from" is sent on to the
            // withdrawal screen; this screen finishes in every case.
            if ("bundle_key_my_wallet".equalsIgnoreCase(from)) {
                launch(this, WithdrawalApplicationActivity.class,
                        extras);
            }
        }
        // Posts event code 1016 on the bus, then closes.
        BusRegistrar.post(new EventMessage(1016));
        finish();
    }

    // Used to ignore the second call of onKey
    private boolean ignoreNextKey = false;

    /**
     * Handles Enter on the confirmation field by submitting, at most once per 2000 ms. It always
     * consumes Enter on that field, and lets other keys pass through.
     */
    private View.OnKeyListener confirmKeyListener = new View.OnKeyListener() {
        private long lastKeyTime;
        private final int debounceMillis = 2000;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // focusKeyListener sets this flag whenever Enter moves focus. The first event this
            // listener receives afterwards is swallowed and the flag cleared, so the second event
            // of the Enter press that moved focus into the confirmation field does not submit.
            if (ignoreNextKey) { // to ignore next handling
                ignoreNextKey = false;
                return true;
            }
            if (v.getId() == confirmPasswordEdit.getId()) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Each listener keeps its own lastKeyTime, starting at 0, so the first Enter
                    // always passes. Example: Enter at time t and again at t+1500 ms submits only
                    // once.
                    if (System.currentTimeMillis() - lastKeyTime > debounceMillis) {
                        lastKeyTime = System.currentTimeMillis();
                        boolean success = submitPasswordChange();
                        if (success) {
                            // Handle hiding keyboard here
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden only after a request was sent; it stays open
                            // when validation fails so the field can be corrected.
                            if (inputManager != null && inputManager.isActive()) {
                                inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Moves focus one field forward on Enter, at most once per 2000 ms, and sets ignoreNextKey for
     * the confirmation listener.
     */
    private View.OnKeyListener focusKeyListener = new View.OnKeyListener() {
        private long lastKeyTime;
        private final int debounceMillis = 2000;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (v.getId() == phoneEdit.getId()) {
                    if (System.currentTimeMillis() - lastKeyTime > debounceMillis) {
                        ignoreNextKey = true; // to ignore the second call
                        lastKeyTime = System.currentTimeMillis();
                        codeEdit.setCursorVisible(true);
                        codeEdit.requestFocus();
                    }
                    // Only the phone field consumes Enter; on the code and password fields the
                    // event goes on to normal handling after focus has moved.
                    return true;

                } else if (v.getId() == codeEdit.getId()) {
                    if (System.currentTimeMillis() - lastKeyTime > debounceMillis) {
                        ignoreNextKey = true; // to ignore the second call
                        lastKeyTime = System.currentTimeMillis();
                        passwordEdit.setCursorVisible(true);
                        passwordEdit.requestFocus();
                    }

                } else if (v.getId() == passwordEdit.getId()) {
                    if (System.currentTimeMillis() - lastKeyTime > debounceMillis) {
                        ignoreNextKey = true; // to ignore the second call
                        lastKeyTime = System.currentTimeMillis();
                        confirmPasswordEdit.setCursorVisible(true);
                        confirmPasswordEdit.requestFocus();
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void showApiError(BaseResult apiError) {
        super.showApiError(apiError);
    }

    @Override
    public void showNetworkError(String error) {
        super.showNetworkError(error);
    }

    /**
     * Cancels a countdown that is still running so it stops updating the button once the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }
}
