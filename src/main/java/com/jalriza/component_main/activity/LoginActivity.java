/*
 * Drives a phone-number and SMS-code screen that both logs in and registers, switched by two tabs
 * that share the same two inputs and the same submit button. The mode field picks which presenter
 * call the button or the Enter key makes. Text watchers enable the buttons only when the lengths
 * fit. The presenter answers through the contract callbacks below. A successful login is stored in
 * shared preferences and two DAO tables before MainActivity opens. The countdown timer is shared
 * by the code request, the registration callback and onDestroy, and ignoreNextKey is shared by the
 * two key listeners.
 */
package com.jalriza.component_main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.R;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.LoginResultDao;
import com.jalriza.component_base.db.LoginTimeDao;
import com.jalriza.component_base.entity.login.LoginResult;
import com.jalriza.component_base.entity.login.LoginTime;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.ButtonCountDownTimer;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * ARouter path under which other components can navigate to this screen.
 */
@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity<com.jalriza.component_main.contract.LoginContract.View,com.jalriza.component_main.contract.LoginContract.Presenter> implements View.OnClickListener , com.jalriza.component_main.contract.LoginContract.View {

    EditText accountInput;

    EditText passwordInput;

    Button getCodeButton;

    Button loginButton;

    LinearLayout registerProtocolLayout;

    //注册协议
    TextView registerProtocolText;

    //隐私策略
    TextView privacyPolicyText;

    //用于设置验证码的倒计时
    ButtonCountDownTimer countDownTimer;

    LinearLayout loginLayout;

    TextView loginTabText;

    View loginTabIndicator;

    LinearLayout registerLayout;

    TextView registerTabText;

    View registerTabIndicator;

    /**
     * Mode values are compared only against registerMode in switchMode, so any value other than 0
     * shows the login style.
     */
    private final int loginMode = 1;    //登陆模式

    private final int registerMode = 0;   //注册模式

    /**
     * Starts in login mode and is written only by switchMode. onClick and codeOnKeyListener read
     * it to choose between loginWithCode and registerWithCode.
     */
    private int mode = loginMode;    //当前模式

    /**
     * Shown at the right of the account input only while it has focus. The account touch listener
     * uses its width to size the tap area that clears the text.
     */
    private Drawable clearIcon;

    private Drawable phoneIcon;

    /**
     * Set by accountKeyListener when Enter moves focus to the code input. The next key event that
     * reaches codeOnKeyListener, whatever its key, is consumed and resets this flag, so the rest
     * of that Enter press cannot submit.
     */
    private boolean ignoreNextKey = false;

    @Override
    public com.jalriza.component_main.contract.LoginContract.Presenter createPresenter() {
        return new com.jalriza.component_main.presenter.LoginPresenter();
    }

    @Override
    public com.jalriza.component_main.contract.LoginContract.View createView() {
        return this ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so push stays stopped whenever this screen is shown again.
        super.onResume();
        //停止推送
        JPushInterface.stopPush(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until the first code request, hence the check. onFinish is called
        // after cancel so the button is left in its finished state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // Order matters: the drawables must exist before the focus listener sets them, and
        // findViews must assign the fields before bindListeners attaches listeners to them.
        initDrawables();

        findViews();

        bindListeners();
    }

    //初始化drawable
    private void initDrawables() {
        clearIcon = ContextCompat.getDrawable(this, R.drawable.login_edittext_delete);
        phoneIcon = ContextCompat.getDrawable(this, R.drawable.base_login_phone);
        // setCompoundDrawables draws with the drawable's existing bounds, so without these bounds
        // the icons would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
    }

    //检验手机号码格式
    private boolean isPhoneValid(String phoneStr) {
        // Only the length is checked, not the digits. Null, empty or a 10-character entry such as
        // "1380013800" shows the toast and returns false.
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
            showToast("请输入手机号码");
            return false;
        }
        return true;
    }

    //检验输入两项
    private boolean isInputValid(String phoneStr, String code) {
        // The phone is checked first, so when both fields are wrong only the phone toast appears.
        // The code must be exactly 6 characters.
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
            showToast("请输入手机号码");
            return false;
        }

        if (TextUtils.isEmpty(code) || code.length() != 6) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    //申请验证码
    private void requestSmsCode(String phoneStr) {
        // An invalid number returns before the countdown starts, so the button keeps its current
        // state.
        if (!isPhoneValid(phoneStr)) return;

        // Moves the caret to the code input so the code can be typed next.
        if (accountInput.hasFocus()) {
            accountInput.clearFocus();
            passwordInput.requestFocus();
        }

        // Any earlier countdown is cancelled so two timers never update the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 * 1000 ms in 1000 ms steps gives 60 ticks on getCodeButton. The countdown starts
        // before the request is made.
        countDownTimer = new ButtonCountDownTimer(getCodeButton, 60 * 1000, 1000, "", "s", "重新获取");
        countDownTimer.start();

        //调用验证码
        if (getPresenter() != null)
        ((com.jalriza.component_main.contract.LoginContract.Presenter)getPresenter()).sendVerificationCode(phoneStr, false);    //获取验证码
    }

    //获取验证码后，输入验证码，调用此方法进行登录
    private boolean loginWithCode() {

        // Returns true only when both inputs pass and a presenter exists. codeOnKeyListener uses
        // that result to decide whether to hide the keyboard; onClick ignores it.
        String account = accountInput.getText().toString();
        String code = passwordInput.getText().toString();

        if (!isInputValid(account, code) || getPresenter() == null) return false;

        //调用登陆
        ((com.jalriza.component_main.contract.LoginContract.Presenter)getPresenter()).login(account, code, true);
        return true;
    }

    //获取验证码后，输入验证码，调用此方法注册
    private boolean registerWithCode() {

        // Same checks as loginWithCode, but calls register; the same true/false contract applies
        // for codeOnKeyListener.
        String account = accountInput.getText().toString();
        String code = passwordInput.getText().toString();

        if (!isInputValid(account, code) || getPresenter() == null) return false;

        //调用注册
        ((com.jalriza.component_main.contract.LoginContract.Presenter)getPresenter()).register(account, code, true);
        return true;
    }

    /**
     * 返回：由其他页面跳转而来时直接关闭，否则未登录时先打开主页再关闭
     */
    private void goBack() {
        // Both the back button and the hardware back key end here. When the extra is true the
        // screen just closes; otherwise MainActivity is opened first if no login result is stored.
        Intent intent = getIntent();

        if (intent != null) {
            if (intent.getBooleanExtra("INTENT_KEY_CLICK_BACK_TO_FROM", false)) {
                finish();
                return;
            }
        }

        if (LoginManager.loadLoginResult() == null) {
            ARouter.getInstance().build("/main/MainActivity").navigation();
        }

        finish();
    }

    @Override
    public void onClick(View view) {

        // Applies to every click handled here, so a rapid click is dropped entirely, including tab
        // switches.
        if (ClickDebouncer.isRapidClick()) return;

        if (view.getId() == R.id.base_ib_left) {    //返回按钮
            goBack();
        } else if (view.getId() == R.id.btn_get_code) {    //获取验证码
            requestSmsCode(accountInput.getText().toString());
        } else if (view.getId() == R.id.btn_login) {    //登陆
            // The single submit button serves both tabs; mode decides which request it sends.
            if (mode == loginMode) {
                loginWithCode();
            } else {
                registerWithCode();
            }
        } else if (view.getId() == R.id.tv_register_protocol) {     //协议
            // Both links open a summary page chosen by the key text passed in.
            Router.openSummaryPageByText("master_rules");
        } else if (view.getId() == R.id.tv_privacy_policy) {     //隐私政策
            Router.openSummaryPageByText("privacy_policy");
        } else if (view.getId() == R.id.ll_register) {     //注册标签
            switchMode(registerMode);
        } else if (view.getId() == R.id.ll_login) {     //登录标签
            switchMode(loginMode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     //处理返回键
        // The back key is consumed so the default finish does not run; goBack decides what happens
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {

        loginButton.setOnClickListener(this);

        getCodeButton.setOnClickListener(this);

        //设置输入清理图标事件监听
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_UP while the right drawable is present can clear the text, and
                // the right drawable exists only while the field has focus. Any other event makes
                // the cursor visible and falls through.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && accountInput.getCompoundDrawables()[2] != null) {
                    // The tap area is twice the icon width measured from the right edge. With
                    // getRight() 1000 and an icon 48 wide, a release at raw X 904 or more clears
                    // the text and consumes the event.
                    if (event.getRawX() >= accountInput.getRight()
                            - 2 * accountInput.getCompoundDrawables()[2].getBounds().width()) {
                        accountInput.setText("");
                        return true;
                    }
                } else {
                    accountInput.setCursorVisible(true);
                }
                return false;
            }
        });

        accountInput.setOnKeyListener(accountKeyListener);

        passwordInput.setOnKeyListener(codeOnKeyListener);

        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns false so the field still takes focus and places the caret normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordInput.setCursorVisible(true);
                }
                return false;
            }
        });


        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The phone icon always stays on the left. The clear icon is added on the right
                // only while focused, which also turns the clear-on-tap check on and off.
                if (view.getId() == R.id.et_account) {
                    if (hasFocus) {
                        accountInput.setCompoundDrawables(phoneIcon, null, clearIcon, null);
                    } else {
                        accountInput.setCompoundDrawables(phoneIcon, null, null, null);
                    }
                }
            }
        });

        //设置手机号码输入框的监听
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                //控制获取验证码按钮的状态
                if (TextUtils.isEmpty(editable.toString()) || editable.toString().length() != 11) {
                    getCodeButton.setEnabled(false);
                } else {
                    getCodeButton.setEnabled(true);
                }
            }
        });

        //设置密码输入的监听
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                //控制登陆按钮的状态
                if (TextUtils.isEmpty(editable.toString()) || editable.toString().length() != 6
                        || TextUtils.isEmpty(accountInput.getText().toString())
                        || accountInput.getText().toString().length() != 11) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 验证码输入框的回车键：登录或注册，成功提交后隐藏软键盘
     */
    private View.OnKeyListener codeOnKeyListener = new View.OnKeyListener() {
        // Each listener keeps its own timestamp, starting at 0, so the first Enter always passes.
        // A second Enter within 2000 ms is consumed but does nothing.
        private long lastKeyTime;
        private final int debounceInterval = 2000;

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {

            // Checked before the key code, so any key, not only Enter, is swallowed once after
            // focus moves here.
            if (ignoreNextKey) {
                ignoreNextKey = false;
                return true;
            }

            // Every Enter event returns true, whether debounced or not, so the field never handles
            // Enter itself. Only the first Enter in each 2-second window submits.
            if (view.getId() == R.id.et_pwd && i == KeyEvent.KEYCODE_ENTER) {
                LogUtil.logInfo("LoginActivity", "LoginActivity 中 codeOnKeyListener 调用 login()");
                if (System.currentTimeMillis() - lastKeyTime > debounceInterval) {
                    lastKeyTime = System.currentTimeMillis();
                    //检验输入并隐藏键盘请求登陆
                    if ((mode == loginMode ? loginWithCode() : registerWithCode())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 手机号输入框的回车键：把焦点移到验证码输入框
     */
    private View.OnKeyListener accountKeyListener = new View.OnKeyListener() {
        private long lastKeyTime;
        private final int debounceInterval = 2000;

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {

            if (view.getId() == R.id.et_account && i == KeyEvent.KEYCODE_ENTER) {
                LogUtil.logInfo("LoginActivity", "LoginActivity 中 codeOnKeyListener 调用 login()");

                // The flag is raised before the focus moves so the follow-up event on the code
                // input is swallowed.
                if (System.currentTimeMillis() - lastKeyTime > debounceInterval) {
                    ignoreNextKey = true;
                    lastKeyTime = System.currentTimeMillis();
                    passwordInput.setCursorVisible(true);
                    passwordInput.requestFocus();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 实现界面展示效果的相关设置
     */
    private void findViews() {
        // Besides looking up views, this wires the tab, link and back click handlers. It then
        // forces login mode and disables both buttons, which stay disabled until the text watchers
        // enable them.
        loginLayout = findViewById(R.id.ll_login);
        loginTabText = findViewById(R.id.tv_login);
        loginTabIndicator = findViewById(R.id.view_login);
        registerLayout = findViewById(R.id.ll_register);
        registerTabText = findViewById(R.id.tv_register);
        registerTabIndicator = findViewById(R.id.view_register);
        registerProtocolLayout = (LinearLayout) findViewById(R.id.ll_register_protocol);
        registerProtocolText = findViewById(R.id.tv_register_protocol);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);

        registerProtocolText.setOnClickListener(this);

        privacyPolicyText.setOnClickListener(this);

        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_pwd);
        getCodeButton = findViewById(R.id.btn_get_code);
        loginButton = findViewById(R.id.btn_login);

        ImageButton backButton = findViewById(R.id.base_ib_left);
        backButton.setOnClickListener(this);

        registerLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        // Requires the tab views and loginButton found above, so it must stay after the lookups.
        switchMode(loginMode);  //默认显示登陆

        disableButtons();   //禁用相关按键
    }

    //控制获取验证码和登陆按钮的状态
    private void disableButtons() {
        getCodeButton.setEnabled(false);
        loginButton.setEnabled(false);
    }

    //切换登陆或注册模式
    private void switchMode(int currentMode) {
        // Changes only the button label and the tab styles before storing the mode. Typed phone
        // and code are kept across switches.
        if (currentMode == registerMode) {  //注册模式
            loginButton.setText("注册");
            applyRegisterTabStyle();
        } else {    //登陆模式
            loginButton.setText("登录");
            applyLoginTabStyle();
        }
        mode = currentMode;
    }

    //突出显示注册标签
    private void applyRegisterTabStyle() {
        // The active tab is bold at 21 dip and the inactive one is regular at 17 dip;
        // applyLoginTabStyle mirrors this.
        registerTabText.setTypeface(Typeface.DEFAULT_BOLD);
        registerTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        registerTabText.setTextColor(ContextCompat.getColor(this, R.color.title_333));
        registerTabIndicator.setVisibility(View.VISIBLE);

        loginTabText.setTypeface(Typeface.DEFAULT);
        loginTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        loginTabText.setTextColor(ContextCompat.getColor(this, R.color.gray_999));
        loginTabIndicator.setVisibility(View.INVISIBLE);
    }

    //突出显示登陆标签
    private void applyLoginTabStyle() {
        loginTabText.setTypeface(Typeface.DEFAULT_BOLD);
        loginTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        loginTabText.setTextColor(ContextCompat.getColor(this, R.color.title_333));

        registerTabText.setTypeface(Typeface.DEFAULT);
        registerTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        registerTabText.setTextColor(ContextCompat.getColor(this, R.color.gray_999));
        // The login indicator is shown and the register indicator hidden.
        loginTabIndicator.setVisibility(View.VISIBLE);
        registerTabIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(Object o) {

        // The payload is cast to LoginResult, so any other type would throw here. A null result
        // shows the generic failure toast.
        super.onSuccess(o);

        LoginResult loginResult = (LoginResult) o;

        if (loginResult != null) {

            // On success the result is saved and then the main screen opens. If the result has no
            // user, nothing is saved but navigation still happens.
            if (loginResult.getSuccess()) {

                saveLoginResult(loginResult);

                //登录结果日志
                LogUtil.logInfo("LoginActivity", "loginResult = " + loginResult.toString()) ;

                //登录成功就进入主界面
                navigateToMain();

            } else {

                //根据返回的状态改变显示的文字
                String status = loginResult.getStatus();

                // A null status is treated as empty, since a String switch throws on null. Statuses
                // other than these three show no message.
                switch (status == null ? "" : status) {
                    // Unregistered account.
                    case "Unknown":
                        showToast("账号未注册");
                        break;
                    case "Banned": {
                        String expiration = loginResult.getBanEndTime();
                        // The message joins the ban reason and the ban end time exactly as the
                        // server sent them, so a missing value prints as "null".
                        showToast(loginResult.getBanReason() + "于" + expiration + "已封号");
                        break;
                    }
                    // Too many wrong attempts; the account is locked.
                    case "Locked":
                        showToast("密码/验证码错误次数过多，账号锁定, 请联系后台管理员解锁");
                        break;
                }
            }
        } else {
            showToast("登录失败, 请重新登录");
        }
    }

    /**
     * Passes an empty bundle under "login_bundle", posts event 1004 to the bus, and then finishes
     * so back does not return to this screen.
     */
    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("login_bundle", bundle);
        startActivity(intent);
        BusRegistrar.post(new EventMessage(1004));
        finish();
    }

    //将登陆成功的详细信息保存在本地
    private void saveLoginResult(LoginResult loginResult) {
        // Without a user nothing is stored, not even the preference id.
        User user = loginResult.getUser();
        if (user == null) return;
        // The user id becomes the result's key, and the same value is kept in preferences under
        // "id".
        loginResult.setUserId(Long.valueOf(user.getId()));
        SpUtils.getDefault().putLong("id", loginResult.getUserId());

        LoginTimeDao userLoginDao = DBManager.getInstance().getSession().getLoginTimeDao();
        // Records a login-time row for this user with the current time and all three flags false.
        userLoginDao.insertOrReplace(new LoginTime(null, user.getId(), System.currentTimeMillis()
                , false, false, false));
        // detachAll clears the DAO's cached entities so later loads read from the database.
        userLoginDao.detachAll();

        LoginResultDao loginInfoDao = DBManager.getInstance().getSession().getLoginResultDao();
        // Any stored row for the same user id is deleted before the new result is written, so each
        // user keeps a single stored result.
        LoginResult old = loginInfoDao.load(loginResult.getUserId());
        if (old != null) {
            loginInfoDao.delete(old);
        }
        loginInfoDao.insertOrReplace(loginResult);
        loginInfoDao.detachAll();
    }

    @Override
    public <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindLifecycle() {
        // Streams composed with this transformer stop when the activity is destroyed, so callbacks
        // never reach a dead screen.
        return this.<T>bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onCodeSent(Object o) {
        // Reuses the base success handling before showing the sent-code toast.
        super.onSuccess(o);
        showToastLong("验证码已发送到手机, 请注意查收~");
        // Only when the configured phone is "dev" (case ignored) and the payload is a String is
        // the code filled in automatically. The cursor moves to its end, and the code watcher then
        // re-evaluates the login button.
        if ("dev".equalsIgnoreCase(AppConfig.getInstance().getPhone())) {
            if (o instanceof String) {
                passwordInput.setText((String) o);
                passwordInput.setSelection(((String) o).length());
            }
        }
    }

    @Override
    public void onCodeResult(BaseResult baseResult) {
        // The loading state is dismissed first on every result. Status 1001 gets its own
        // too-frequent message; every other status goes to the base error display.
        dismissLoading();
        int status = baseResult.getStatus();
        if (status == 1001) {
            showToastLong("获取验证码频繁，请稍后再试");
        } else {
            super.showApiError(baseResult);
        }
    }

    @Override
    public void onRegistered(Object o) {
        // Clearing the code input makes its watcher disable the submit button. The screen returns
        // to login mode with the phone number kept.
        super.onSuccess(o);
        passwordInput.setText("");
        switchMode(loginMode);      //切换回登录页面
        showToastLong("注册成功");
        // Stopping and finishing the countdown lets a new code be requested right away for the
        // login step.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();  //恢复获取验证码的状态
        }
    }

    @Override
    public void onRegisterResult(BaseResult baseResult) {
        // Registration failures use the same base API error display as other requests.
        super.showApiError(baseResult);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors reported through the contract reach the user through the network-error display.
        super.showNetworkError(errorMsg);
    }

    //所有错误显示
    @Override
    public void showNetworkError(String message) {
        // Only forwards to the base implementation.
        super.showNetworkError(message);
    }
}
