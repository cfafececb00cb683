/*
 * Shows the logged-in user's wallet balance and sends taps to the wallet-related screens. Each
 * onResume asks the wallet presenter to load wallet data. The result arrives in onSuccess, which
 * caches it in walletInfo, renders the balance and copies the empty-password flag into the user
 * stored by LoginManager. The withdraw button depends on that cached walletInfo: until it is
 * loaded, a tap only starts another load. After that, the tap is routed by frozen balance, WeChat
 * binding and the empty-password flag. Every click first passes a shared debounce check.
 */
package com.jalriza.component_me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.util.ChineseCurrencyFormatter;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.NumberTextView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.WalletInfoContract;
import com.jalriza.component_me.presenter.WalletInfoPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 我的钱包
 */
@Route(path = "/me/MyWalletActivity")
public class MyWalletActivity extends BaseActivity
        implements View.OnClickListener, WalletInfoContract.WalletInfoView {

    ImageButton
            backButton;
    TextView
            titleView, rightTextView;
    NumberTextView
            balanceView;
    Button
            withdrawButton;
    LinearLayout
            myAccountLayout, withdrawalsRecordLayout, increaseDepositLayout;

    /**
     * Last wallet data delivered to onSuccess. It is null until the first load succeeds, and while
     * it is null the withdraw button reloads instead of going on.
     */
    WalletInfo walletInfo;


    @Override
    protected BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected BaseView createView() {
        return provideView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_my_wallet;
    }

    @Override
    protected void initViews() {
        // findViews must run before bindClickListeners, because bindClickListeners dereferences
        // the fields that findViews fills.
        findViews();
        bindClickListeners();

        titleView.setText("我的钱包");

        rightTextView.setText("明细");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the balance and walletInfo current after the user comes
        // back from the withdrawal or account screens. The presenter may be null, so the call is
        // guarded.
        if (getPresenter() != null) ((WalletInfoContract.WalletInfoPresenter) getPresenter()).loadWalletInfo();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        withdrawalsRecordLayout.setOnClickListener(this);
        increaseDepositLayout.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        rightTextView = (TextView) findViewById(R.id.base_tv_right);
        balanceView = (NumberTextView) findViewById(R.id.ntv_balance);
        withdrawButton = (Button) findViewById(R.id.btn_me_my_wallet_withdraw);
        myAccountLayout = (LinearLayout) findViewById(R.id.ll_me_my_wallet_my_account);
        withdrawalsRecordLayout = (LinearLayout) findViewById(R.id.ll_me_my_wallet_withdrawals_record);
        increaseDepositLayout = (LinearLayout) findViewById(R.id.ll_me_my_wallet_increase_cheats);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs, so one burst of taps opens a
        // screen only once.
        if (ClickDebouncer.isRapidClick()) return;

        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_tv_right) {
            launch(this, IncomeAndExpenditureDetailsActivity.class, null);
        } else if (id == R.id.btn_me_my_wallet_withdraw) {
            // No wallet data yet: start a load and ignore this tap. The user must tap again once
            // onSuccess has filled walletInfo.
            if (walletInfo == null) {
                if (getPresenter() != null) ((WalletInfoContract.WalletInfoPresenter) getPresenter()).loadWalletInfo();
                return;
            }
            double freezeBalance = walletInfo.getFreezeBalance();
            // Any frozen amount of at least one cent blocks withdrawal. For example, 0.01 shows
            // the seven-day toast, while 0.005 passes on to the next checks.
            if (freezeBalance >= 0.01) {
                showToast("余额仅允许7天提取一次, 请稍后再试");
                return;
            }
            User user = LoginManager.getUser();
            // Without a WeChat nickname the user goes to the account screen first, with "to"
            // marking the withdraw intent and walletInfo passed along. A null user skips this
            // check entirely.
            if (user != null) {
                User.WeChat weChat = user.getWeChat();
                if (weChat == null || TextUtils.isEmpty(weChat.getNick())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("to", "提现");
                    bundle.putParcelable("walletInfo", walletInfo);
                    launch(this, MyAccountActivity.class, bundle);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("walletInfo", walletInfo);
            bundle.putString("from", "bundle_key_my_wallet");
            // With no password set, the same bundle goes to FeedbackThreeActivity; otherwise it
            // goes straight to the withdrawal application.
            boolean emptyPassword = walletInfo.isEmptyPassword();
            if (emptyPassword) {
                launch(this, FeedbackThreeActivity.class, bundle);
            } else {
                launch(this, WithdrawalApplicationActivity.class, bundle);
            }
        } else if (id == R.id.ll_me_my_wallet_my_account) {
            launch(this, MyAccountActivity.class, null);
        } else if (id == R.id.ll_me_my_wallet_withdrawals_record) {
            launch(this, WithdrawalsRecordActivity.class, null);
        } else if (id == R.id.ll_me_my_wallet_increase_cheats) {
            ARouter.getInstance().build("/home/SecurityDepositActivity").navigation();
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    protected WalletInfoContract.WalletInfoPresenter providePresenter() {
        return new WalletInfoPresenter();
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // Null data, or data that is not a WalletInfo, leaves walletInfo and the shown balance
        // unchanged.
        if (data == null) return;
        if (data instanceof WalletInfo) {
            walletInfo = (WalletInfo) data;
            showBalance(walletInfo);

            // The empty-password flag is mirrored into the stored user, so code that reads the
            // user from LoginManager sees the latest value.
            User user = LoginManager.getUser();
            if (user != null) {
                user.setEmptyPassword(walletInfo.isEmptyPassword());
                LoginManager.saveUser(user);
            }
        }
    }

    private void showBalance(WalletInfo walletInfo) {
        // A missing balance shows as ￥0.00. Otherwise the value goes through
        // ChineseCurrencyFormatter.formatWithSeparators and gets the same yuan prefix.
        Double balance = walletInfo.getBalance();
        if (balance == null) {
            balanceView.setText("￥" + "0.00");
        } else {
            String formatted = ChineseCurrencyFormatter.formatWithSeparators(balance);
            balanceView.setText("￥" + formatted);
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String errorMessage) {
        super.showNetworkError(errorMessage);
    }

    protected WalletInfoContract.WalletInfoView provideView() {
        return this;
    }
}
