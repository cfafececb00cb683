/*
 * Runs the settings screen: two per-user switches kept in SpUtils (suspend orders, night
 * do-not-disturb), links to other screens, logout, and an app version check. The do-not-disturb
 * value also sets JPush's silence window, both when the views are bound and on every toggle. Check
 * update asks AppVersionPresenter for version info. The answer arrives in onSuccess, is kept in
 * versionInfo and decides which dialog appears, and confirming an update dialog starts
 * AppDownloader with the description URL. API errors also end in the no-document dialog.
 */
package com.jalriza.component_me.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import cn.jpush.android.api.JPushInterface;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.AppSessionManager;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.version.AppVersionInfo;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.widget.CommonDialog;
import com.jalriza.component_base.widget.SwitchButton;
import com.jalriza.component_me.contract.AppVersionContract;
import com.jalriza.component_me.download.AppDownloader;
import com.jalriza.component_me.presenter.AppVersionPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener
        ,CompoundButton.OnCheckedChangeListener
        ,AppVersionContract.AppVersionView {
    RelativeLayout passwordLayout;
    RelativeLayout orderLayout;
    SwitchButton orderSuspendSwitch;
    SwitchButton doNotDisturbSwitch;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout aboutLayout;
    private TextView titleView;
    private ImageButton backButton;
    private Button exitButton;
    /**
     * Preference scope for both switches; stays null when no user is logged in during initViews.
     */
    String userId;

    @Override
    public BasePresenter createPresenter() {
        return createSettingsPresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_settings;
    }

    @Override
    public void initViews() {
        // userId has to be set before bindViews, which reads both switch values with it.
        User user = LoginManager.getUser();
        if (user != null) {
            userId = String.valueOf(user.getId());
        }
        bindViews();
        titleView.setText("设置");
    }

    public AppVersionContract.AppVersionPresenter createSettingsPresenter() {
        return new AppVersionPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void bindViews() {
        // Both keys read as false when nothing has been stored yet.
        boolean suspendOrders = SpUtils.getInstance(userId).getBoolean("SP_KEY_SUSPEND_ORDERS", false);
        boolean doNotDisturb = SpUtils.getInstance(userId).getBoolean("SP_KEY_DO_NOT_DISTURB_AT_NIGHT", false);
        backButton = findViewById(R.id.base_ib_left);
        exitButton = findViewById(R.id.btn_me_settings_exit);
        titleView = findViewById(R.id.base_tv_top_header_title);
        orderSuspendSwitch = findViewById(R.id.sb_me_setting_order_suspended);
        doNotDisturbSwitch = findViewById(R.id.sb_me_setting_do_not_disturb);
        passwordLayout = findViewById(R.id.rl_me_setting_password_management);
        orderLayout = findViewById(R.id.rl_me_setting_order);
        checkUpdateLayout = findViewById(R.id.rl_me_setting_check_update);
        aboutLayout = findViewById(R.id.rl_me_setting_about);

        // Restores the saved states without firing onCheckedChanged, so opening the screen does
        // not write back to preferences. The listeners are attached only afterwards.
        orderSuspendSwitch.setCheckedImmediatelyNoEvent(suspendOrders);
        doNotDisturbSwitch.setCheckedImmediatelyNoEvent(doNotDisturb);
        // Applies the JPush silence window again on each visit: 22:00 to 07:00 when enabled,
        // otherwise a 00:00 to 00:00 window. onCheckedChanged uses the same pair.
        if (doNotDisturb) {
            JPushInterface.setSilenceTime(getApplicationContext(), 22, 0, 7, 0);
        } else {
            JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
        }


        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        orderSuspendSwitch.setOnCheckedChangeListener(this);
        doNotDisturbSwitch.setOnCheckedChangeListener(this);
        passwordLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is debounced here, the back button included.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.rl_me_setting_check_update) {
            checkUpdate();
        } else if (id == R.id.btn_me_settings_exit) {
            CommonDialog commonDialog = new CommonDialog(this
                    , getResources().getString(R.string.logout)
                    , false);
            commonDialog.setOnDialogClickListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // quit(false) is reached only through the confirm button; cancel just closes
                    // the dialog.
                    AppSessionManager.getInstance().quit(false);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            commonDialog.show();
        } else if (id == R.id.rl_me_setting_about) {
            launch(this, AboutActivity.class, null);
        } else if (id == R.id.rl_me_setting_password_management) {
            // The password management row opens FeedbackTwoActivity.
            launch(this, FeedbackTwoActivity.class, null);
        } else if (id == R.id.rl_me_setting_order) {
            launch(this, WantToPlaceAnOrderActivity.class, null);
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            showToast("未获取到有效数据");
            return;
        }

        if (data instanceof AppVersionInfo) {
            versionInfo = (AppVersionInfo) data;
            Log.d("MeSettingsActivity", versionInfo.toString());
            final AppVersionInfo.Description description = versionInfo.getDescription();
            if (description == null) {
                showNoDocumentDialog();
                return;
            }
            // When isNewVersion() is false the "already latest" text is shown as a single-button
            // dialog. When it is true, a prompt appears only if getVersionCode() is below the
            // description version, and isMust decides the dialog style.
            if (!versionInfo.isNewVersion()) {
                showUpdateDialog(true, true);
            } else {
                // Example: installed code 12 and description version 13 show a prompt; 13 and 13
                // show nothing.
                if (AppConfig.getInstance().getVersionCode() < description.getVersion()) {
                    showUpdateDialog(false, description.isMust());
                }
            }
        }
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
        showNoDocumentDialog();
    }

    @Override
    public void showNetworkError(String errMsg) {
        super.showNetworkError(errMsg);
    }

    /**
     * Single-button dialog that cannot be cancelled; both callbacks only dismiss it.
     */
    private void showNoDocumentDialog() {
        CommonDialog commonDialog = new CommonDialog(SettingsActivity.this
                , getResources().getString(R.string.no_document)
                , false);
        commonDialog.setOnDialogClickListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.setSingleButton(true);
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    private AppVersionInfo versionInfo;

    /**
     * @param isLatest true:已经是最新版本，不能更新
     */
    private void showUpdateDialog(final boolean isLatest, boolean force) {
        // The already-latest text comes from resources, while an update prompt shows the server's
        // description content, so versionInfo must be set before this runs.
        String message;
        if (isLatest) {
            message = getResources().getString(R.string.cur_is_latest);
        } else {
            message = versionInfo.getDescription().getContent();
        }

        // force gives a single-button dialog built with false as the third CommonDialog argument;
        // otherwise the dialog has two buttons and true is passed.
        CommonDialog commonDialog;
        if (force) {
            commonDialog = new CommonDialog(this, message, false);
        } else {
            commonDialog = new CommonDialog(this, message, true);
        }
        commonDialog.setSingleButton(force);
        commonDialog.setOnDialogClickListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                // Only a real update downloads, using the description URL, a file name from
                // AppStateUtils and the "update" tag. Confirming the already-latest dialog just
                // closes it.
                if (!isLatest) {
                    AppDownloader.download(SettingsActivity.this
                            , versionInfo.getDescription().getUrl()
                            , new AppStateUtils().getDownloadName(SettingsActivity.this)
                            , "update");
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void checkUpdate() {
        // With no presenter the tap does nothing. Otherwise the result comes back later through
        // onSuccess or showApiError.
        if (getPresenter() == null) return;

        ((AppVersionContract.AppVersionPresenter) getPresenter()).checkAppVersion();
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view.getId() == R.id.sb_me_setting_order_suspended) {//暂停接单
            SpUtils.getInstance(userId).putBoolean("SP_KEY_SUSPEND_ORDERS", isChecked);
        } else if (view.getId() == R.id.sb_me_setting_do_not_disturb) {//夜间免打扰
            SpUtils.getInstance(userId).putBoolean("SP_KEY_DO_NOT_DISTURB_AT_NIGHT", isChecked);
            if (isChecked) {
                JPushInterface.setSilenceTime(getApplicationContext(), 22, 0, 7, 0);
            } else {
                JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
            }
        }
    }

    /**
     * Returned from createView, so this activity serves as the version presenter's view.
     */
    public AppVersionContract.AppVersionView getView() {
        return this;
    }
}
