/*
 * Final screen after a withdrawal application is submitted successfully, reusing the shared result
 * layout with the withdrawal heading as its title. The back arrow only closes the screen, while
 * the home button opens the main page and then finishes.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;

public class WithdrawalResultsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBaseIbLeft;
    private TextView mBaseTvTopHeaderTitle;
    private Button mBtnToHome;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_apply_for_exemption_result;
    }

    @Override
    protected void initViews() {
        findViews();
        mBaseTvTopHeaderTitle.setText("提现申请");
    }

    private void findViews() {
        // IDs are taken from component_base's R, while the layout comes from this module's R.
        mBaseIbLeft = (ImageButton) findViewById(com.jalriza.component_base.R.id.base_ib_left);
        mBaseTvTopHeaderTitle = (TextView) findViewById(com.jalriza.component_base.R.id.base_tv_top_header_title);
        mBtnToHome = (Button) findViewById(com.jalriza.component_base.R.id.btn_to_home);

        mBaseIbLeft.setOnClickListener(this);
        mBtnToHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Debounced like the other screens, so a double tap cannot open the main page twice.
        if (ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == com.jalriza.component_base.R.id.base_ib_left) {
            finish();
        } else if (id == com.jalriza.component_base.R.id.btn_to_home) {
            Router.openMainPage();
            finish();
        }
    }
}
