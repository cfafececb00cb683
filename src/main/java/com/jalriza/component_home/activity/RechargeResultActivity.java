/*
 * Shows the screen after a successful recharge and offers ways out of it. The wallet button routes
 * to "/me/MyWalletActivity" and closes this screen. The back button, the home button and the
 * hardware back key all open the main page and close it.
 */
package com.jalriza.component_home.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.Router;
import com.jalriza.component_home.R;

public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {
    private Button walletButton;
    private Button homeButton;
    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_recharge_result;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("钱包支付");

    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        walletButton = (Button) findViewById(R.id.btn_to_my_wallet_page);
        homeButton = (Button) findViewById(R.id.btn_to_home);
        backButton.setOnClickListener(this);
        walletButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            exitWithFeedback();
        } else if (id == R.id.btn_to_my_wallet_page) {

            ARouter.getInstance()
                    .build("/me/MyWalletActivity")
                    .navigation();

            finish();
        } else if (id == R.id.btn_to_home) {
            exitWithFeedback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling does not run
        // and exitWithFeedback decides where the user goes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithFeedback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared exit for the back button, the home button and the back key: it opens the main page
     * first, then finishes this activity.
     */
    private void exitWithFeedback() {
        Router.openMainPage();
        finish();
    }
}
