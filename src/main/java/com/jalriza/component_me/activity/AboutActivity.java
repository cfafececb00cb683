/*
 * Shows a simple about screen: it sets the header title, shows a back button that closes the
 * activity, and fills a text view with "v " plus the app version name, or with a fallback message
 * when no version name is found.
 */
package com.jalriza.component_me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.ClickDebouncer;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ImageButton backButton;
    TextView titleView;
    TextView versionText;


    @Override
    protected int getLayoutId() {
        return R.layout.about_activity_layout;
    }

    @Override
    protected void initViews() {
        bindViews();
        initListeners();
        //版本号
        AppStateUtils stateUtils = new AppStateUtils();
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls through to the
        // fallback text; otherwise the name is read again to build the label, so "1.2" becomes "v
        // 1.2".
        if (!TextUtils.isEmpty(stateUtils.getVersionName(this))){
            String s = "v ".concat(stateUtils.getVersionName(this));
            versionText.setText(s);

        }else {
            versionText.setText("未获取到当前版本信息");
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        versionText = (TextView) findViewById(R.id.tv_version_name);

        // The shared header's back button is made visible here, and initListeners wires it
        // afterwards, so bindViews must run first or backButton is still null.
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("关于我们");
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click that arrives too soon after the previous one is dropped before the id is
        // checked.
        if (ClickDebouncer.isRapidClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();

        }
    }
}
