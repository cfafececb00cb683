/*
 * Collects a withdrawal amount against the wallet balance and submits a withdrawal application
 * after the user enters a trading password. initViews reads the WalletInfo from the
 * "common_bundle" extra, shows the balance, and enables the amount field only when the balance is
 * non-zero. Submitting builds the CreateWithdrawApplication and validates the amount. It then
 * either routes to FeedbackThreeActivity when no password is set, or opens the password dialog,
 * whose confirm sends the request through the presenter. onSuccess acts on the PasswordCheckResult
 * status, and an event with code 1016 marks the password as set and reopens the dialog.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.edittext.DecimalInputWatcher;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.ValueFormatter;
import com.jalriza.component_base.widget.PasswordDialog;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.WithdrawContract;
import com.jalriza.component_me.presenter.WithdrawPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 提现申请
 */
@Route(path = "/me/WithdrawalApplicationActivity")
@EventSubscribe
public class WithdrawalApplicationActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.WithdrawView {
    private ImageButton mBaseIbLeft;
    private TextView mBaseTvTopHeaderTitle;
    private LinearLayout mLlTop;
    private TextView mTvBalance;
    private EditText mEtWithdrawalAmount;
    private TextView mTvAllAmount;
    private RadioButton mRbWx;
    private RadioButton mRbAlipay;
    private Button mBtnSubmit;

    LinearLayout wechatLayout;
    LinearLayout alipayLayout;

    /**
     * Starts true, so without a WalletInfo a submit goes to the password-setup route; it is
     * updated from the wallet and by event 1016.
     */
    private boolean emptyPassword = true;
    /**
     * A null wallet balance becomes 0.0; the value drives both the displayed amount and the amount
     * watcher.
     */
    double balance;
    WalletInfo walletInfo;
    /**
     * Created on the first submit and reused, so the amount and password from later attempts
     * overwrite earlier ones.
     */
    CreateWithdrawApplication withdrawApplication;
    /**
     * A single dialog instance is reused across retries so its listener is registered only once.
     */
    PasswordDialog passwordDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_withdrawal_application;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            // Callers pass the wallet under "walletInfo" inside the "common_bundle" extra;
            // anything that is not a WalletInfo leaves the defaults in place.
            Parcelable walletInfo_ = bundle.getParcelable("walletInfo");
            if (walletInfo_ instanceof WalletInfo) {
                walletInfo = (WalletInfo) walletInfo_;
                emptyPassword = walletInfo.isEmptyPassword();
                balance = walletInfo.getBalance() == null ? 0.0 : walletInfo.getBalance();
            }
        }

        // findViews disables the amount field, so it must run before the enabling step below.
        findViews();
        mBaseTvTopHeaderTitle.setText("提现申请");
        if (balance != -1) {
            mTvBalance.setText(ValueFormatter.formatValue(balance) + "元");
        }
        // Input is enabled only with a wallet and a non-zero balance; the DecimalInputWatcher
        // receives the balance along with the field.
        if (walletInfo != null && !ValueFormatter.isZeroOrNull(balance)) {
            mEtWithdrawalAmount.setEnabled(true);
            DecimalInputWatcher textWatcher = new DecimalInputWatcher(mEtWithdrawalAmount, balance);
            mEtWithdrawalAmount.addTextChangedListener(textWatcher);
            mEtWithdrawalAmount.setOnTouchListener(new CursorVisibleOnTouchListener());
        }
    }

    private void navigateToResult() {
        launch(this, WithdrawalResultsActivity.class, null);
        this.finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        wechatLayout = findViewById(com.jalriza.component_base.R.id.ll_wx);
        alipayLayout = findViewById(com.jalriza.component_base.R.id.ll_alipay);
        mBaseIbLeft = (ImageButton) findViewById(R.id.base_ib_left);
        mBaseTvTopHeaderTitle = (TextView) findViewById(R.id.base_tv_top_header_title);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mEtWithdrawalAmount = (EditText) findViewById(R.id.et_withdrawal_amount);
        mTvAllAmount = (TextView) findViewById(R.id.tv_all_amount);
        mRbWx = (RadioButton) findViewById(R.id.rb_wx);
        mRbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mBaseIbLeft.setOnClickListener(this);
        mTvAllAmount.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        // Disabled by default; initViews re-enables it when there is a balance to withdraw.
        mEtWithdrawalAmount.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.tv_all_amount) {
            // Fills in the full balance as text, so 125.5 gives "125.5", and moves the cursor to
            // the end.
            mEtWithdrawalAmount.setText(String.valueOf(balance));
            mEtWithdrawalAmount.setSelection(mEtWithdrawalAmount.getText().length());

        } else if (id == com.jalriza.component_base.R.id.ll_wx) {
            // The two radio buttons are toggled by hand from their row layouts so that only one
            // stays checked.
            mRbAlipay.setChecked(false);
            mRbWx.setChecked(true);
        } else if (id == com.jalriza.component_base.R.id.ll_alipay) {
            mRbAlipay.setChecked(true);
            mRbWx.setChecked(false);
        } else if (id == R.id.btn_submit) {
            // 提交
            ensureApplication();

            // ensureApplication must run first because validateAmount writes the amount into
            // withdrawApplication. validateAmount returns true when the input is rejected, and the
            // click stops here.
            if (validateAmount()) {
                return;
            }

            // Without a trading password the user is routed to FeedbackThreeActivity with the
            // wallet and a "from" marker; otherwise the password dialog collects the password.
            if (emptyPassword) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("walletInfo", walletInfo);
                bundle.putString("from", "bundle_key_back");
                ARouter.getInstance().build("/me/FeedbackThreeActivity").withBundle("common_bundle", bundle).navigation();
            } else {
                showPasswordDialog();
            }
        }
    }

    /**
     * Returns true when the amount is rejected, and false after storing a valid amount in
     * withdrawApplication.
     */
    private boolean validateAmount() {
        // 提现金额
        String input = mEtWithdrawalAmount.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            showToast("请输入提现金额");
            return true;
        }
        double amount = 0;
        try {
            // A parse failure is ignored and leaves amount at 0, so "abc" reaches the same zero
            // check and message as "0".
            amount = Double.parseDouble(input);
        } catch (NumberFormatException ignore) {
        }

        if (ValueFormatter.isZeroOrNull(amount)) {
            showToast("请输入提现金额");
            return true;
        }

        withdrawApplication.setAmount(amount);
        return false;
    }

    private void ensureApplication() {
        if (withdrawApplication == null) {
            // Category "balance" and account type "tenPay" are set once here, and later submits
            // reuse the same object.
            withdrawApplication = new CreateWithdrawApplication();
            withdrawApplication.setCategory("balance");
            withdrawApplication.setAccountType("tenPay");
        }
    }

    private void showPasswordDialog() {
        // An existing dialog is shown again only if it is hidden, so no second instance is
        // created.
        if (passwordDialog != null) {
            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
            }
            return;
        }

        passwordDialog = new PasswordDialog((this));
        passwordDialog.setOnDialogClickListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onConfirm(String pwd, Dialog dialog) {
                // The password is stored on the application before submitWithdrawal checks it.
                withdrawApplication.setPassword(pwd);
                submitWithdrawal();
            }

            // Closing without confirming does nothing; the user can tap submit again.
            @Override
            public void onClose(String pwd) {

            }
        });
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }

    private void submitWithdrawal() {
        // Only a six-character password is sent; an empty password or any other length shows a
        // toast and no request is made.
        if (TextUtils.isEmpty(withdrawApplication.getPassword())
                || withdrawApplication.getPassword().length() != 6) {
            showToast("未输入密码");
            return;
        }
        // The request is skipped if no presenter is attached.
        if (getPresenter() != null) {
            ((WithdrawContract.WithdrawPresenter) getPresenter()).createWithdrawApplication(withdrawApplication, true);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.<T>bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected WithdrawContract.WithdrawPresenter createPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    protected WithdrawContract.WithdrawView createView() {
        return this;
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        // Only PasswordCheckResult responses are handled, with case ignored: "success" opens the
        // result screen, "emptyPassword" asks the user to set a password, and "failure" reopens
        // the dialog for another attempt. Any other status is ignored.
        if (object instanceof PasswordCheckResult) {
            PasswordCheckResult result = (PasswordCheckResult) object;
            String status = result.getStatus();
            if ("success".equalsIgnoreCase(status)) {
                navigateToResult();
            } else if ("emptyPassword".equalsIgnoreCase(status)) {
                showToast("未设置交易密码, 请设置交易密码");
            } else if ("failure".equalsIgnoreCase(status)) {
                showToast("交易密码错误, 请重新输入");
                showPasswordDialog();
            }
        }
    }

    @Override
    public void showApiError(BaseResult e) {
        dismissLoading();
        // 409 and 422 show the server's own message; other statuses use the base handling.
        if (e.getStatus() == 409 || e.getStatus() == 422) {
            showToast(e.getMsg());
        } else {
            super.showApiError(e);
        }
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    @Override
    public void onReceiveEvent(EventMessage eventMessage) {
        // On code 1016, walletInfo and the local flag are both marked as having a password, so the
        // next submit skips the setup route, and the dialog opens at once.
        if (eventMessage.getCode() == 1016) {
            // 这里设置已设置密码, 再唤起支付弹框
            if (walletInfo != null) {
                walletInfo.setEmptyPassword(false);
            }
            emptyPassword = false;
            showPasswordDialog();
        }
    }
}
