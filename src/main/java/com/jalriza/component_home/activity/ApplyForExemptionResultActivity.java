/*
 * Shows the result screen after an exemption application, titled from the "title" entry of the
 * "common_bundle" extra when that entry exists. The header back button, the home button and the
 * hardware back key all call goHome, which opens the main page through Router and finishes this
 * screen instead of returning to the previous one.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;

/**
 * 免考申请结果
 */
public class ApplyForExemptionResultActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton backButton;
    private TextView    titleView;
    private Button      homeButton;

    /**
     * Default title, kept when the intent has no "common_bundle" extra or that bundle has no
     * "title".
     */
    private String titleText = "免考申请";


    @Override
    protected int getLayoutId()
    {
        return R.layout.home_activity_apply_for_exemption_result;
    }


    @Override
    protected void initViews()
    {
        // Must run before the title is set, because titleView is bound there.
        bindViews();

        Intent intent = getIntent();
        if (intent != null && intent.getBundleExtra("common_bundle") != null) {
            titleText = intent.getBundleExtra("common_bundle").getString("title", "免考申请");
        }
        titleView.setText(titleText);
    }


    private void bindViews()
    {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        homeButton = (Button) findViewById(R.id.btn_to_home);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (ClickDebouncer.isRapidClick()) return;

        int viewId = v.getId();
        if(viewId == R.id.base_ib_left) {// 点击返回按钮
            goHome();
            return;
        }
        else if(viewId == R.id.btn_to_home) {
            goHome();
            return;
        }
    }


    /*返回首页*/
    private void goHome()
    {
        // The main page is opened before finish, so the user lands on it rather than on whatever
        // sat below this screen.
        Router.openMainPage();
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key so the default back handling never runs; any other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
