/*
 * Shows the assessment outcome read from the shared QuestionManager: the score, a pass or fail
 * icon with its text, and a main button. On a pass that button leads to the rush-order list, and
 * on a fail it leads to the platform rules. While building the page, initViews also sends the
 * invoice category when the stored invoicing value is one of the two invoice types. It then either
 * updates the cached user on a pass or records the failure time, and asks the presenter whether
 * red envelopes are enabled. When showToggleResult enables them, the red envelope button fetches
 * an amount and shows it in a dialog. Confirming that dialog loads wallet info, and showWalletInfo
 * routes it to an account, password or withdrawal page.
 */
package com.jalriza.component_home.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_base.widget.RandomRedEnvelopeDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.MemberInfoContract;
import com.jalriza.component_home.presenter.MemberInfoPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 接活考核结果页
 */

@Route(path = "/home/AssessmentResultActivity")
public class AssessmentResultActivity extends BaseActivity implements View.OnClickListener,
        MemberInfoContract.View {
    private ImageButton leftButton;
    private TextView titleText;
    private LinearLayout topLayout;
    private CircleImageView resultImage;
    private TextView tipText1;
    private TextView tipText2;
    private Button homeButton;
    private Button studyRulesButton;
    private Button redEnvelopeButton;

    /**
     * Prefix of the score line. initViews appends the score and unit to this field itself.
     */
    private String scoreText = "总成绩：";
    private String passText = "恭喜! 您已通过考核!\n接下来就可以接单了。";
    private String failText = "抱歉! 您暂未通过考试!\n请30分钟后再次尝试!";
    private String rushOrderText = "进入抢单专区";
    private String studyRulesText = "学习规则";
    /**
     * Set in initViews from isPassing and read by onClick to choose where the main button leads.
     */
    private boolean passed;

    /**
     * Built on the first amount received and reused after that.
     */
    RandomRedEnvelopeDialog resultDialog;

    /**
     * Last wallet info received. It is only stored here, and the routing reads the parameter
     * instead.
     */
    WalletInfo walletInfo;

    private int passIcon = R.drawable.base_correct;
    private int failIcon = R.drawable.base_error;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_professional_certification_result;
    }

    @Override
    protected void initViews() {
        leftButton = findViewById(R.id.base_ib_left);
        titleText = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        resultImage = findViewById(com.jalriza.component_base.R.id.civ_answer);
        tipText2 = findViewById(com.jalriza.component_base.R.id.tv_tip2);
        tipText1 = findViewById(com.jalriza.component_base.R.id.tv_tip1);
        studyRulesButton = findViewById(R.id.btn_to_study_platform_rules_page);
        homeButton = findViewById(R.id.btn_to_home);
        redEnvelopeButton = findViewById(R.id.btn_receive_red_envelope);

        leftButton.setOnClickListener(this);
        studyRulesButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        // The button stays hidden, keeping its layout space, and gets no click listener until
        // showToggleResult reports the red envelope option as on.
        redEnvelopeButton.setVisibility(View.INVISIBLE);

        titleText.setText("接活考核");
        int score = QuestionManager.getInstance().getScore();

        // Only the two invoice values are sent to the server. Any other value, including null, is
        // skipped, because equalsIgnoreCase is called on the constants.
        String type = QuestionManager.getInstance().getInvoicing();
        if ("vatSpecialInvoice".equalsIgnoreCase(type) ||  // 若为发票,直接提交到服务器
                "ordinaryInvoice".equalsIgnoreCase(type)) {
            UpdateMemberInfo info = new UpdateMemberInfo();
            info.setInvoiceCategory(type);
            if (getPresenter() != null) {
                ((MemberInfoContract.Presenter) getPresenter()).submitMemberInfo(info, true);
            }
        }

        // A score of 85 gives 总成绩：85分.
        scoreText = scoreText + score + "分";
        String confirmText;
        String tipText;
        int resultIcon;

        if (QuestionManager.getInstance().isPassing()) {  // 检测是否通过
            confirmText = rushOrderText;
            tipText = passText;
            passed = true;
            resultIcon = passIcon;
            // 更新用户信息
            User user = LoginManager.getUser();
            if (user != null) {
                // Only the cached user changes here: its type and grade are set and then saved
                // locally.
                user.setType("certifiedEngineer");
                user.setGrade("v1");
                LoginManager.saveUser(user);
            }
        } else {
            confirmText = studyRulesText;
            tipText = failText;
            passed = false;
            resultIcon = failIcon;
            // Records the failure time under assessment_time.
            SpUtils.getDefault().putLong("assessment_time", System.currentTimeMillis(), true);
        }
        tipText1.setText(scoreText);
        tipText2.setText(tipText);
        studyRulesButton.setText(confirmText);
        resultImage.setImageResource(resultIcon);

        // Posts a bus event with code 1006 and no data once the result is on screen.
        BusRegistrar.post(new EventMessage(1006));

        // Asks whether the hongbao red envelope option is on. The answer arrives in
        // showToggleResult.
        if (getPresenter() != null) {
            ((MemberInfoContract.Presenter) getPresenter()).loadRedEnvelopeChoice("hongbao", true);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        // The back arrow and the hardware back key both open the main page and close this one.
        if (id == R.id.base_ib_left) {
            exitToHome();
            finish();
        } else if (id == R.id.btn_to_study_platform_rules_page) {
            // On a pass, the rush-order list opens with listIndex 1. On a fail, the platform rules
            // route opens instead. Both paths close this page.
            if (passed) {
                Bundle bundle = new Bundle();
                bundle.putInt("listIndex", 1);
                launch(this, RushOrderListActivity.class, bundle);
                finish();
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/home/PlatformRulesListActivity").navigation();
                finish();
            }
        } else if (id == R.id.btn_to_home) {
            Router.openMainPage();
            finish();
        } else if (id == R.id.btn_receive_red_envelope) {
            // This branch is reachable only after showToggleResult(true) has attached the
            // listener. The amount comes back in showAmount.
            if (getPresenter() != null) {
                ((MemberInfoContract.Presenter) getPresenter()).loadRedEnvelope("hongbao", true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToHome();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitToHome() {
        Router.openMainPage();
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showAmount(Double amount) {
        super.onSuccess(null);
        showResultDialog(amount);
    }

    /**
     * The first call builds the dialog, sets the amount and shows it. Later calls toggle it: a
     * dialog that is showing is dismissed, and a hidden one gets the new amount and is shown
     * again.
     */
    private void showResultDialog(Double amount) {
        if (resultDialog == null) {
            resultDialog = new RandomRedEnvelopeDialog(this);
            resultDialog.setAmount(amount);
            resultDialog.setOnDialogClickListener(new RandomRedEnvelopeDialog.OnRedEnvelopeClickListener() {

                @Override
                public void onClose(Double amount) {
                }

                @Override
                public void onConfirm(Double amount, Dialog dialog) {
                    dialog.dismiss();
                    if (getPresenter() != null) {
                        ((MemberInfoContract.Presenter) getPresenter()).loadWalletInfo(true);
                    }
                }
            });
            resultDialog.show();
        } else {
            if (resultDialog.isShowing()) {
                resultDialog.dismiss();
            } else {
                resultDialog.setAmount(amount);
                resultDialog.show();
            }
        }
    }

    @Override
    public void showResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showToggleResult(Boolean result) {
        // A true result both shows the button and attaches this activity as its click listener.
        redEnvelopeButton.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
        if (result) {
            redEnvelopeButton.setOnClickListener(this);
        }
    }

    @Override
    public void showUpdateResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        // A null wallet leads only to the toast saying the red envelope was added to the balance.
        // With no cached user, nothing happens.
        if (walletInfo != null) {
            User user = LoginManager.getUser();
            if (user != null) {
                // The wallet's password flag is copied to the cached user before any of the
                // routing checks.
                user.setEmptyPassword(walletInfo.isEmptyPassword());
                LoginManager.saveUser(user);
                // Any frozen balance of one cent or more blocks the route: 0.01 shows the
                // seven-day toast and stops, while 0.009 continues.
                if (walletInfo.getFreezeBalance() >= 0.01) {
                    showToast("余额仅允许7天提取一次, 请稍后再试");
                    return;
                }
                User.WeChat weChat = user.getWeChat();
                // Without a linked WeChat nickname, the user goes to the account page with to set
                // to 提现.
                if (weChat == null || TextUtils.isEmpty(weChat.getNick())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("to", "提现");
                    bundle.putParcelable("walletInfo", walletInfo);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/MyAccountActivity")
                            .withBundle("common_bundle", bundle).navigation();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("walletInfo", walletInfo);
                    bundle.putString("from", "bundle_key_my_wallet");
                    // With a nickname, an empty wallet password leads to the FeedbackThreeActivity
                    // route; otherwise the user goes straight to the withdrawal application.
                    if (walletInfo.isEmptyPassword()) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/FeedbackThreeActivity")
                                .withBundle("common_bundle", bundle).navigation();
                    } else {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/me/WithdrawalApplicationActivity")
                                .withBundle("common_bundle", bundle).navigation();
                    }
                }
            }
        } else {
            showToast("红包已计入您的余额");
        }
    }

    @Override
    public void showDeleteResult(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    protected MemberInfoContract.Presenter createPresenter() {
        return new MemberInfoPresenter(this);
    }

    @Override
    protected MemberInfoContract.View createView() {
        return this;
    }

    /**
     * This override and the next two only delegate to BaseActivity.
     */
    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    @Override
    public void showNetworkError(String e) {
        super.showNetworkError(e);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }
}
