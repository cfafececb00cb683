/*
 * Runs the security-deposit top-up screen. The amount comes from the launching intent's bundle,
 * the wallet is loaded, and the pay button stays disabled until showWalletInfo receives wallet
 * data. Tapping pay submits a recharge through the presenter, and a PayDataOuter handed to
 * onSuccess keeps its flow number and passes its prepay data to WxApiHelper.pay. A bus event with
 * code 1003 and error code 0 then polls payment status with that flow number. A true status
 * broadcasts event 1015, opens RechargeResultActivity and closes this screen. Event 1016 opens a
 * password dialog, and a "success" status in showPaymentResult submits the recharge again.
 */
package com.jalriza.component_home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.pay.PasswordCheck;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.pay.PayData;
import com.jalriza.component_base.entity.pay.PayDataOuter;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.wallet.WalletRecharge;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.wechat.WxApiHelper;
import com.jalriza.component_base.widget.PasswordDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.WalletRechargeContract;
import com.jalriza.component_home.presenter.WalletPresenter2;
import com.trello.rxlifecycle2.android.ActivityEvent;

@EventSubscribe
public class RechargeActivity extends BaseActivity implements View.OnClickListener, WalletRechargeContract.View {

    ImageButton backButton;
    TextView titleView;

    Button payButton;

    TextView amountView;

    /**
     * Amount to charge, read once in initViews; it is 0.00 when the bundle lacks the "amount" key,
     * and every recharge request sends it unchanged.
     */
    double amount;

    /**
     * Last wallet info handed to showWalletInfo; null until then, which is why event 1016 checks
     * it before use.
     */
    WalletInfo walletInfo;

    /**
     * Flow number from the latest PayDataOuter. It stays null until onSuccess receives one, and it
     * is what pollPayStatus gets when event 1003 reports error code 0.
     */
    String flowNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_recharge;
    }

    @Override
    protected void initViews() {

        Intent intent = getIntent();

        // Without the intent or its "common_bundle" extra there is no amount to charge, so control
        // falls through to finish() and no views are bound.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            if (bundle != null) {
                amount = bundle.getDouble("amount", 0.00);
                findViews();
                bindListeners();
                // Shown with two decimals, so an amount of 12.5 displays as 12.50.
                amountView.setText(String.format("%.2f", amount));

                // Loading the wallet is what enables the pay button, once showWalletInfo runs.
                if (getPresenter() != null) {
                    ((WalletRechargeContract.Presenter) getPresenter()).loadWallet();
                }
                return;
            }
        }

        finish();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleView.setText("保证金充值");

        payButton = (Button) findViewById(R.id.btn_pay_immediately);
        amountView = (TextView) findViewById(R.id.tv_amount);
        // Kept disabled until showWalletInfo runs, so no recharge can be requested before wallet
        // data arrives.
        payButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer judges too rapid are ignored, for both the back and pay
        // buttons.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_pay_immediately) {
            requestRecharge();
        }
    }

    protected void showPasswordDialog() {
        PasswordDialog dialog = new PasswordDialog(this);
        // Confirming sends the typed text for verification and then dismisses the dialog; closing
        // it does nothing.
        dialog.setOnDialogClickListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onConfirm(String text, Dialog dialog) {
                if (getPresenter() == null) {
                    return;
                }
                ((WalletRechargeContract.Presenter) getPresenter()).verifyPassword(new PasswordCheck(text), true);
                dialog.dismiss();
            }

            @Override
            public void onClose(String text) {
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void requestRecharge() {
        if (getPresenter() == null) {
            return;
        }
        // Each call builds a fresh body from the current amount with fixed channel and type
        // strings. Both the pay button and a "success" password status reach this method.
        WalletRecharge body = new WalletRecharge();
        body.setAmount(amount);
        body.setPaymentChannel("tenPay");
        body.setPaymentType("app");
        ((WalletRechargeContract.Presenter) getPresenter()).submitRecharge("securityDeposit", body, true);
    }

    @Override
    public void showPaymentResult(PasswordCheckResult passwordCheckResult) {
        super.onSuccess(null);
        // A null result is treated the same as a "failure" status.
        if (passwordCheckResult == null) {
            showToast("验证失败");
            return;
        }
        String status = passwordCheckResult.getStatus();
        // Only "success" continues to the recharge. Each other known status shows its own toast,
        // and any other value shows the unknown-error toast.
        switch (status) {
            case "success":
                requestRecharge();
                break;
            case "failure":
                showToast("验证失败");
                break;
            case "emptyPassword":
                showToast("未设置交易密码");
                break;
            case "locked":
                showToast("已锁定");
                break;
            default:
                showToast("未知错误");
                break;
        }
    }

    @Override
    public void showRechargeResult(BaseResult baseResult) {
        // The recharge result goes to the base API-error display, not to the success path.
        super.showApiError(baseResult);
    }

    @Override
    public void showPaymentStatus(Boolean result) {
        super.onSuccess(null);
        // A null or false status leaves the screen as it is; only true finishes the flow.
        if (result == null || !result) {
            return;
        }
        if (getPresenter() != null) {
            ((WalletRechargeContract.Presenter) getPresenter()).cancelPayment();
        }
        BusRegistrar.sendEvent(new EventMessage(1015));
        launch(this, RechargeResultActivity.class, null);
        finish();
    }

    @Override
    public void showWalletInfo(WalletInfo walletInfo) {
        super.onSuccess(null);
        this.walletInfo = walletInfo;
        User user = LoginManager.getUser();
        if (user != null) {
            // The saved user gets the wallet's empty-password flag and is stored again.
            user.setEmptyPassword(this.walletInfo.isEmptyPassword());
            LoginManager.saveUser(user);
        }
        // Paying is allowed only from here on, once wallet data is present.
        payButton.setEnabled(true);
    }

    @Override
    public void showResult(BaseResult resultData) {
        dismissLoading();
        showToast("充值失败");
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            showToast("充值失败");
            return;
        }
        // Only PayDataOuter results start a payment; other non-null data passes through without
        // action.
        if (data instanceof PayDataOuter) {
            PayDataOuter result = (PayDataOuter) data;
            // Kept for the status poll that event 1003 triggers.
            flowNumber = result.getFlowNumber();
            PayData payData = result.getPrepay();
            LogUtil.logInfo("RechargeActivity", "payData = " + payData.toString());
            WxApiHelper.pay(payData);
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String message) {
        super.showNetworkError(message);
    }

    @Override
    public <T> ObservableTransformer<T, T> rechargeLifecycleTransformer() {
        // Streams bound with this transformer stop when the activity reaches DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showWithdrawResult(BaseResult baseResult) {
        // Withdraw results take the same route as recharge results, into the API-error display.
        super.showApiError(baseResult);
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Code 1003 carries an Integer error code. A code of 0 polls payment status with the saved
        // flowNumber, -1 and -2 only dismiss loading, and any other value does nothing.
        if (event.getCode() == 1003) {
            if (event.getData() instanceof Integer) {
                Integer errCode = (Integer) event.getData();
                if (errCode == null) {
                    return;
                }
                if (errCode == 0) {
                    if (getPresenter() == null) {
                        return;
                    }
                    ((WalletRechargeContract.Presenter) getPresenter()).pollPayStatus("securityDeposit", flowNumber, true);
                } else if (errCode == -1) {
                    dismissLoading();
                } else if (errCode == -2) {
                    dismissLoading();
                }
            }
        } else if (event.getCode() == 1016) {
            // For code 1016, the cached wallet info, if present, is marked as having a password
            // before the dialog opens.
            if (walletInfo != null) {
                walletInfo.setEmptyPassword(false);
            }
            showPasswordDialog();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRechargePresenter();
    }

    @Override
    protected BaseView createView() {
        return createRechargeView();
    }

    /**
     * Protected factories that createPresenter and createView delegate to, so a subclass can
     * supply another presenter or view.
     */
    protected WalletRechargeContract.Presenter createRechargePresenter() {
        return new WalletPresenter2();
    }

    protected WalletRechargeContract.View createRechargeView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, any payment work still held by the presenter is cancelled.
        super.onDestroy();
        if (getPresenter() != null) {
            ((WalletRechargeContract.Presenter) getPresenter()).cancelPayment();
        }
    }
}
