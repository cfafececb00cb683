/*
 * Lets the user replace the bound mobile number. Tapping get-code sends a code to the number in
 * the new-phone field and starts a countdown on that button. Save, or Enter in the new-phone
 * field, validates the old number, the code and the new number in that order, then calls
 * updatePhone with the new number and the code. The old number is checked but not sent. On success
 * the trimmed new number is written into the cached user and a bus event is posted before the
 * screen closes, and onDestroy cancels any running countdown.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.util.ButtonCountDownTimer;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.PhoneUpdateContract;
import com.jalriza.component_me.presenter.PhoneUpdatePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Activity for changing the bound mobile number. It needs the old number, a verification code and
 * the new number before it calls updatePhone.
 */
public class UpdatePhoneNumberActivity extends BaseActivity implements View.OnClickListener, PhoneUpdateContract.PhoneUpdateView {

    ImageButton backButton;
    TextView titleView;

    EditText oldPhoneEdit;
    EditText newPhoneEdit;
    EditText codeEdit;
    Button saveButton;
    Button getCodeButton;

    /**
     * The new number as trimmed at submit time; onSuccess stores this value instead of re-reading
     * a field that may have been edited since.
     */
    private String pendingPhone;

    /**
     * Created anew on each code request; onDestroy cancels the one held here.
     */
    private ButtonCountDownTimer codeTimer;

    @Override
    public BasePresenter createPresenter() {
        return createPhoneUpdatePresenter();
    }

    @Override
    public BaseView createView() {
        return createContractView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_phone_number;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer flags as too rapid are ignored, whichever button was hit.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.btn_save) {
            submit();

        } else if (v.getId() == R.id.tv_get_code) {
            sendCode();
        } else if (v.getId() == R.id.base_ib_left) {
            finishActivity();
        }
    }

    /**
     * 校验并提交已填信息（手机、验证码等）
     */
    private void submit() {
        // validate the input
        if (!validateInput(oldPhoneEdit.getText().toString(),
                codeEdit.getText().toString().trim(), newPhoneEdit.getText().toString())) {
            // validateInput has already shown a toast for the first field that failed.
            return;
        }

        if (getPresenter() == null) {
            return;
        }
        // Trimmed here, but updatePhone on the next line receives the field text as typed.
        pendingPhone = newPhoneEdit.getText().toString().trim();
        ((PhoneUpdateContract.PhoneUpdatePresenter) getPresenter()).updatePhone(newPhoneEdit.getText().toString(), codeEdit.getText().toString().trim(), true);
    }

    /**
     * 向新手机号发送验证码
     */
    private void sendCode() {
        String newPhone = newPhoneEdit.getText().toString().trim();
        // Only the length is checked after trimming: "12345" is rejected, while any 11 or more
        // characters pass.
        if (newPhone.length() < 11) {
            showToast("请至少输入11位新手机号");
            return;
        }
        if (getPresenter() == null) {
            return;
        }
        // The timer is built with 60000 ms and 1000 ms and started before sendCode is called, so
        // it runs even if the request later fails.
        codeTimer = new ButtonCountDownTimer(getCodeButton, 60000L, 1000L,
                "", "S重新获取", "重新获取");
        codeTimer.start();
        ((PhoneUpdateContract.PhoneUpdatePresenter) getPresenter()).sendCode(newPhone);
    }

    @Override
    public void onCodeSent() {
        showToastLong("验证码已发送到手机, 请注意查收~");
    }

    /**
     * 校验页面填入的信息
     */
    private boolean validateInput(String phoneStr, String codeStr, String newPhone) {
        // Checks stop at the first failure with a single toast. Each phone value must be
        // non-empty, free of spaces and at least 11 characters long. The code must be non-empty,
        // space-free and at least 6 characters. The phone values arrive untrimmed, so a leading or
        // trailing space fails the space check. The code is trimmed by the caller, so only inner
        // spaces, as in "123 456", are rejected.
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("请输入手机号");
            return false;
        }
        if (phoneStr.contains(" ")) {
            showToast("请输入正确的手机号");
            return false;
        }
        if (phoneStr.length() < 11) {
            showToast("请至少输入11位新手机号");
            return false;
        }
        if (TextUtils.isEmpty(codeStr)) {
            showToast("请输入验证码");
            return false;
        }
        if (codeStr.contains(" ")) {
            showToast("请避免使用空格作为验证码");
            return false;
        }
        // For example "12345" fails at 5 characters, while "1234567" passes, since only a minimum
        // is enforced.
        if (codeStr.length() < 6) {
            showToast("请至少输入6位验证码");
            return false;
        }

        if (TextUtils.isEmpty(newPhone)) {
            showToast("请输入新手机号");
            return false;
        }
        if (newPhone.contains(" ")) {
            showToast("请输入正确的新手机号");
            return false;
        }
        if (newPhone.length() < 11) {
            showToast("请至少输入11位新手机号");
            return false;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        findViews();
        // Views must be found first, because bindListeners dereferences each of these fields.
        bindListeners();
    }

    /**
     * 初始化界面控件
     */
    private void findViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        titleView.setText("修改手机号码");

        saveButton = findViewById(R.id.btn_save);
        oldPhoneEdit = findViewById(R.id.et_old_phone);
        newPhoneEdit = findViewById(R.id.et_new_phone);
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        setupCursorVisible(oldPhoneEdit);
        setupCursorVisible(newPhoneEdit);
        setupCursorVisible(codeEdit);
        // Only the new-phone field submits on Enter; the old-phone and code fields get just the
        // cursor listener.
        newPhoneEdit.setOnKeyListener(keyListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCursorVisible(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the captured editText, which is the view the listener was attached to, and
                // shows its cursor on any touch.
                editText.setCursorVisible(true);
                // The touch is not consumed, so normal focus and cursor handling still run.
                return false;
            }
        });
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Minimum gap in milliseconds, here 2000, between two submits triggered by Enter.
        private final int debounceMillis = 2 * 1000;
        // Starts at 0, so the first Enter always submits.
        private long lastSubmitTime;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Keys other than Enter return false and reach the EditText as normal typing.
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            // The soft keyboard is hidden on every Enter event, whether or not a submit follows.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

            LogUtil.logInfo("BindPhoneActivity", "RegisterActivity 中 codeOnKeyListener 调用 submit()");
            // onKey is called for both the down and the up event of one press, and no action check
            // is made here, so the 2000 ms window keeps one press from submitting twice. For
            // example, Enter at 10000 ms submits and records 10000, the up event at 10050 gives a
            // gap of 50 and is ignored, and another Enter at 12100 gives 2100 and submits.
            if (System.currentTimeMillis() - lastSubmitTime > debounceMillis) {
                lastSubmitTime = System.currentTimeMillis();
                submit();
            }
            // Every Enter event is consumed, including those inside the debounce window, so the
            // EditText's own Enter handling never runs.
            return true;
        }
    };

    public PhoneUpdateContract.PhoneUpdatePresenter createPhoneUpdatePresenter() {
        return new PhoneUpdatePresenter();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Observables bound through this transformer end at ACTIVITY DESTROY, so results do not
        // arrive after the screen is gone.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);

        User user = LoginManager.getUser();
        // The cache is written only when a user is cached and a number was captured at submit; the
        // toast and finish below run in every case.
        if (user != null && !TextUtils.isEmpty(pendingPhone)) {
            user.setMobilePhone(pendingPhone);
            LoginManager.saveUser(user);
            // An EventMessage with 1020 goes onto the bus only after the cached number has been
            // rewritten.
            BusRegistrar.post(new EventMessage(1020));
        }

        showToast("恭喜您，提交成功！");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showApiError(BaseResult error) {
        super.showApiError(error);
        // After the base error handling, an extra generic failure toast is shown.
        showToast("修改失败！");
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            // Cancelled and cleared before super.onDestroy, so the countdown stops along with the
            // screen.
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen through finishActivity; other keys fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public PhoneUpdateContract.PhoneUpdateView createContractView() {
        return this;
    }
}
