/*
 * Lets the user request the security deposit back: pick a reason, enter an amount, then confirm
 * with a six-character trade password. At startup the presenter loads wallet info, and
 * showWalletInfo enables the amount field only for a deposit of at least 0.01 and records whether
 * a trade password exists. The apply button routes a user without a password to another page,
 * carrying the wallet info; otherwise it opens PasswordDialog, whose confirm submits through the
 * presenter. onSuccess acts on the PasswordCheckResult status, and event code 1016 marks the
 * password as set and opens the dialog.
 */
package com.jalriza.component_home.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.edittext.DecimalInputWatcher;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.ValueFormatter;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_base.widget.PasswordDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.WithdrawContract;
import com.jalriza.component_home.presenter.WalletPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

/**
 * @description 申请退还保证金
 */
@EventSubscribe
public class ApplyRefundOfDepositActivity extends BaseActivity
        implements View.OnClickListener, InspectionPickerDialog.PickerConfirmListener, WithdrawContract.View
{
    private ImageButton backButton;
    private TextView  titleView;
    private LinearLayout  topLayout;
    private EditText      amountEdit;
    private TextView      reasonView;    /*退还原因*/
    private Button        applyButton;
    TextView              balanceView;

    /**
     * Loaded from resources on the first pick and reused afterwards.
     */
    private String[]                 reasonOptions;
    private InspectionPickerDialog   reasonDialog;
    /**
     * Index of the last chosen reason, starting at 0, so the picker reopens on the previous
     * choice.
     */
    private int                      selectedReasonIndex;

    /**
     * Starts true, so until wallet info arrives the apply button takes the no-password branch,
     * which returns early while walletInfo is still null.
     */
    private boolean       hasEmptyPassword      = true;

    /**
     * A single request object filled in steps: the reason from onSelected, the amount from
     * validateInput and the password from the dialog.
     */
    CreateWithdrawApplication withdrawApplication;
    /**
     * Cached from showWalletInfo and passed along when the user has no trade password yet.
     */
    WalletInfo walletInfo;


    @Override
    protected BasePresenter createPresenter()
    {
        return newPresenter();
    }


    @Override
    protected BaseView createView()
    {
        return getView();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.home_activity_apply_refund_of_deposit;
    }

    @Override
    protected void initViews()
{
    // Must run before any click, because validateInput reads the withdrawal reason from this
    // object.
    initWithdrawApplication();
    bindViews();
    titleView.setText("申请退还保证金");

    // The wallet load is what turns amount input on; until showWalletInfo sees a positive deposit,
    // the field stays disabled.
    if (getPresenter() != null) {
        ((WithdrawContract.Presenter) getPresenter()).loadWalletInfo(true);
    }
}


    private void bindViews()
    {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        reasonView = (TextView) findViewById(R.id.tv_select);
        applyButton = (Button) findViewById(R.id.btn_apply_return);
        balanceView = (TextView)findViewById(R.id.tv_balance);
        balanceView.setText("");

        backButton.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Stays disabled until showWalletInfo finds a deposit of at least 0.01.
        amountEdit.setEnabled(false);
    }


    @Override
    public void onClick(View v)
    {
        if (ClickDebouncer.isRapidClick()) return;

        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) { // 返回
            finish();
            return;
        } else if(viewId == R.id.tv_select) { // 选择原因
            pickReason();
            return;
        } else if(viewId == R.id.btn_apply_return) { // 申请退款
            // validateInput returns true when something is missing or invalid, so true means stop
            // here.
            if (validateInput()) return;

            // 未设置交易密码时跳转, 否则弹出交易密码输入框
            if (hasEmptyPassword) {
                // With no wallet info loaded there is nothing to pass along, so the tap does
                // nothing.
                if (walletInfo == null) {
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("walletInfo", walletInfo);
                    // Sends the wallet info and a "from" marker inside "common_bundle" to the
                    // routed page.
                    bundle.putString("from", "bundle_key_back");
                    ARouter.getInstance().build("/me/FeedbackThreeActivity").withBundle("common_bundle", bundle).navigation();
                }
            } else {
                showPasswordDialog();
            }

            return;
        }
    }


    /*验证输入*/
    private boolean validateInput()
    {
        // The checks run in a fixed order, reason first and amount second, so only the first
        // problem is reported.
        if (TextUtils.isEmpty(withdrawApplication.getWithdrawReason())) {
            showToast("请选择退还原因");
            return true;
        }

        String amountStr = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            showToast("请输入退还金额");
            return true;
        }

        // Text that cannot be parsed leaves amount at 0.00, and the zero check below rejects it
        // with the same toast as an empty field. For example, "." throws, stays 0.00 and is
        // rejected.
        double amount = 0.00;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
        }

        if (ValueFormatter.isZeroOrNull(amount)) {
            showToast("请输入退还金额");
            return true;
        }

        // The amount is stored only after every check has passed.
        withdrawApplication.setAmount(amount);

        return false;
    }


    /*初始化WithdrawApplication*/
    private void initWithdrawApplication()
{
    // Guarded so a repeated call keeps the existing request and any reason or amount already set.
    // Category and account type are fixed values.
    if (withdrawApplication == null) {
        withdrawApplication = new CreateWithdrawApplication();
        withdrawApplication.setCategory("securityDeposit");
        withdrawApplication.setAccountType("tenPay");
    }
}

    /*输入密码对话框*/
    private void showPasswordDialog()
    {
        // A new dialog is created on each call. Confirm stores the password and submits; close
        // does nothing.
        PasswordDialog passwordDialog = new PasswordDialog(this);
        passwordDialog.setOnDialogClickListener(new PasswordDialog.OnPasswordListener()
        {
            @Override
            public void onConfirm(String password, Dialog dialog)
            {
                withdrawApplication.setPassword(password);
                submitWithdraw();
            }

            @Override
            public void onClose(String password)
            {
            }
        });
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }


    /*提交申请*/
    private void submitWithdraw()
    {
        // Accepts exactly six characters. A five-character entry, for example, gets the toast and
        // sends no request.
        if (TextUtils.isEmpty(withdrawApplication.getPassword()) || withdrawApplication.getPassword().length() != 6) {
            showToast("未输入密码");
            return;
        }

        if (getPresenter() != null) {
            ((WithdrawContract.Presenter) getPresenter()).submitWithdraw(withdrawApplication, true);
        }
    }


    private void pickReason()
    {
        // Loaded only once; later picks reuse the same array.
        if (reasonOptions == null) {
            reasonOptions = getResources().getStringArray(com.jalriza.component_base.R.array.reason_for_refund_string_array);
        }

        showReasonDialog(reasonOptions, selectedReasonIndex);
    }


private void showReasonDialog(String[] values, int selIndex)
{
    // One dialog is created and reused. A tap while it is showing dismisses it instead of
    // reopening it.
    if (reasonDialog == null) {
        reasonDialog = new InspectionPickerDialog(this, this);
    }
    if (reasonDialog.isShowing()) {
        reasonDialog.dismiss();
    } else {
        reasonDialog.setCancelable(true);
        reasonDialog.setCanceledOnTouchOutside(true);
        reasonDialog.show();

        // Values and the last chosen index are applied after show on every open.
        reasonDialog.setValues(values);
        reasonDialog.selectItem(selIndex, false);
    }
}


    @Override
    public void onSuccess(Object o)
    {
        super.onSuccess(o);

        // Only PasswordCheckResult responses are acted on; anything else gets only the base
        // handling above.
        if (o instanceof PasswordCheckResult) {
            PasswordCheckResult passwordCheckResult = (PasswordCheckResult) o;
            String status = passwordCheckResult.getStatus();

            // Statuses are compared without regard to case. An unknown status does nothing beyond
            // the base handling.
            if("success".equalsIgnoreCase(status)) { // 申请成功
                showToast("成功提交申请");
                finish();
            } else if("emptyPassword".equalsIgnoreCase(status)) { // 未设置交易密码
                showToast("未设置交易密码, 请设置交易密码");
            } else if("failure".equalsIgnoreCase(status)) { // 交易密码错误
                showToast("交易密码错误, 请重新输入");
                // A wrong password shows the toast and opens a fresh dialog so the user can retry.
                showPasswordDialog();
            }
        }
    }


    @Override
    public void showApiError(BaseResult baseResult)
    {
        // The indicator is dismissed first, so the 409 path, which returns early, also clears it.
        dismissLoading();

        int status = baseResult.getStatus();
        if (status == 409) { // 保证金未满3个月
            showToast("保证金未满3个月不得退还, 请稍后再试");
            return;
        }

        super.showApiError(baseResult);
    }


@Override
public <T> ObservableTransformer<T, T> lifecycleTransformer()
{
    return bindUntilEvent(ActivityEvent.DESTROY);
}

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void showWalletInfo(WalletInfo walletInfo)
{
    // Runs the base success handling before the null check, so it happens even when no wallet info
    // came back.
    super.onSuccess(null);

    if (walletInfo == null) return;

    this.walletInfo = walletInfo;

    Double securityDeposit = walletInfo.getSecurityDeposit();
    // A missing deposit, or one below 0.01 such as 0.005, counts as none: the text shows 0.00 and
    // the amount field stays disabled.
    if (securityDeposit == null || (securityDeposit - 0.00) < 0.01) {
        String amountStr = String.format("当前最多可以申请退还保证金：%.2f元", 0.00);
        balanceView.setText(amountStr);
        return;
    }

    amountEdit.setEnabled(true);
    // The watcher receives the field and the deposit amount.
    amountEdit.addTextChangedListener(new DecimalInputWatcher(amountEdit, securityDeposit));
    amountEdit.setOnTouchListener(new CursorVisibleOnTouchListener());

    // Formats to two decimals, so a deposit of 1500.5 shows as 1500.50.
    String amountStr = String.format("当前最多可以申请退还保证金：%.2f元", securityDeposit);
    balanceView.setText(amountStr);

    // 记录是否未设置交易密码
    hasEmptyPassword = walletInfo.isEmptyPassword();
    // The flag is also written into the saved user through LoginManager, keeping it in step with
    // the wallet.
    User user = LoginManager.getUser();
    if (user != null) {
        user.setEmptyPassword(hasEmptyPassword);
        LoginManager.saveUser(user);
    }
}


    @Override
    public void showResult(BaseResult baseResult)
{
    // Plain results are shown through the base class's error display, which skips the 409 handling
    // in showApiError above.
    super.showApiError(baseResult);
}

    protected WithdrawContract.Presenter newPresenter()
    {
        return new WalletPresenter();
    }


    protected WithdrawContract.View getView()
    {
        return this;
    }

    @Override
    public void onSelected(Map<String, Object> map)
    {
        if (map == null || map.isEmpty()) {
            return;
        }

        // The picker map carries "index" and "text". The index is kept for reopening, and the text
        // becomes both the label and the reason that is sent.
        selectedReasonIndex = (Integer) map.get("index");
        String text = (String) map.get("text");
        reasonView.setText(text);
        withdrawApplication.setWithdrawReason(text);
    }


    @Override
    public void onReceiveEvent(EventMessage msg)
    {
        int code = msg.getCode();
        // Code 1016 sets both the cached wallet flag and hasEmptyPassword to false, then opens the
        // password dialog directly. Other codes are ignored.
        if(code == 1016) {
            if (walletInfo != null) {
                walletInfo.setEmptyPassword(false);
            }
            hasEmptyPassword = false;
            showPasswordDialog();
            return;
        }

    }


}
