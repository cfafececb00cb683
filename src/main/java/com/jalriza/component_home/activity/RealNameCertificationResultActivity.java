/*
 * Shows the outcome of a real-name certification submission, reached by the ARouter path on the
 * class. initViews needs a "common_bundle" extra, reads its supplement flag, titles the screen
 * "提交中" and asks the presenter to load personal info. When a PersonalInfo arrives, onSuccess
 * merges it into the stored user and saves it. It then shows the queue count and expected time
 * from the same bundle, and posts two bus events unless this is a supplement submission. The back
 * button, the hardware back key and the home button all open the main page; the rules button opens
 * the rules list and finishes.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.PersonalInfoContract;
import com.jalriza.component_home.presenter.PersonalInfoPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 实名认证提交结果界面
 */
@Route(path = "/home/RealNameCertificationResultActivity")
public class RealNameCertificationResultActivity extends BaseActivity implements View.OnClickListener, PersonalInfoContract.View {


    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout topLayout;
    /**
     * 等待审核
     */
    private TextView statusTipText;
    /**
     * 人数 预计时间
     */
    private TextView row2TipText;
    /**
     * 去学习 平台规则
     */
    private Button studyRulesButton;
    private Button homeButton;
    //是否为补充资料
    boolean supplement;

    @Override
    protected BasePresenter createPresenter() {
            return this.newPresenter();
    }

    @Override
    protected BaseView createView() {
            return this.newView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_real_name_certification_result;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null){
            // Without the bundle the screen finishes before any view is looked up, and no info is
            // requested.
            Bundle bundle = intent.getBundleExtra("common_bundle");
            if (bundle != null){
                supplement = bundle.getBoolean("supplement", false);
                findViews();
                // Personal info is requested only after findViews, because onSuccess writes into
                // those views.
                if (getPresenter() != null){
                    ((PersonalInfoContract.Presenter) getPresenter()).loadPersonalInfo(true);
                }
                return;
            }
        }
        finish();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        statusTipText = (TextView) findViewById(R.id.tv_real_name_status_tip);
        row2TipText = (TextView) findViewById(R.id.tv_real_name_row2_tip);
        studyRulesButton = (Button) findViewById(R.id.btn_to_study_platform_rules_page);
        homeButton = (Button) findViewById(R.id.btn_to_home);
        backButton.setOnClickListener(this);
        studyRulesButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        //设置标题
        titleText.setText("提交中");
    }

    private void showSubmitResult() {
        titleText.setText("提交成功");
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getBundleExtra("common_bundle");
            //时间 count
            String time = bundle.getString("time");
            int count = bundle.getInt("count");
            row2TipText.setText("您的前面有" + count + "人在等待审核，请耐心等待！\n预计审核时间"+time);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer reports as rapid are dropped entirely.
        if (ClickDebouncer.isRapidClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            // The back button opens the main page rather than finishing, matching the hardware
            // back key below.
            goHome();
        }else if (id == R.id.btn_to_study_platform_rules_page){
            ARouter.getInstance()
                    .build("/home/PlatformRulesListActivity")
                    .navigation();
            // The result screen is closed after navigation, so returning from the rules list does
            // not land here.
            finish();
        }else if (id == R.id.btn_to_home) {
            goHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, so the default finish never runs
        // and back always leads to the main page.
        if (keyCode == 4){
            goHome();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void goHome() {
        Router.openMainPage();
    }

    @Override
    public void onSuccess(Object result) {
        // The base handling runs first, and only a PersonalInfo result gets the extra work below.
        super.onSuccess(result);
        if (result instanceof PersonalInfo){
            // The fetched info is merged into the current logged-in user. The merged user is saved
            // only when updateUserInfo returns non-null, and the result text is shown either way.
            User user = ((PersonalInfo) result).updateUserInfo(LoginManager.getUser());
            if (user != null){
                LoginManager.saveUser(user);
            }
            showSubmitResult();
            // A supplement submission skips both events; a first submission posts codes 1007 and
            // 1020.
            if (!supplement){
                BusRegistrar.post(new EventMessage(1007));
                BusRegistrar.post(new EventMessage(1020));
            }
        }
    }

    @Override
    public void showApiError(BaseResult baseResult) {
        super.showApiError(baseResult);
    }

    @Override
    public void showNetworkError(String message) {
        super.showNetworkError(message);
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        // Ties the presenter's Rx streams to this activity, so subscriptions end at DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * createPresenter and createView delegate to these protected factories, so a subclass can
     * supply its own.
     */
    protected PersonalInfoContract.Presenter newPresenter() {
        return new PersonalInfoPresenter();
    }

    protected PersonalInfoContract.View newView() {
        return this;
    }
}
