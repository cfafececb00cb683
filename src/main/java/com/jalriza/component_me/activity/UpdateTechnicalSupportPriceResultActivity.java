/*
 * Confirmation screen shown after prices are saved, using a shared result layout whose title and
 * message texts are filled in here. The back arrow posts an EventMessage with code 1022 and only
 * closes the screen, while the home button and the hardware back key both open the main page and
 * finish.
 */
package com.jalriza.component_me.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.component_base.R;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;

public class UpdateTechnicalSupportPriceResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBaseIbLeft;
    private TextView mBaseTvTopHeaderTitle;
    private Button mBtnToHome;
    TextView mTvTitle;
    TextView mTvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_apply_for_exemption_result;
    }

    @Override
    protected void initViews() {
        findViews();
        mBaseTvTopHeaderTitle.setText("修改完成");
    }

    private void findViews() {
        // IDs come from component_base's R, matching the layout taken from that module.
        mBaseIbLeft = (ImageButton) findViewById(R.id.base_ib_left);
        mBaseTvTopHeaderTitle = (TextView) findViewById(R.id.base_tv_top_header_title);
        mBtnToHome = (Button) findViewById(R.id.btn_to_home);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);

        mBaseIbLeft.setOnClickListener(this);
        mBtnToHome.setOnClickListener(this);

        mTvTitle.setText("修改成功");
        mTvContent.setText("恭喜，价格已修改完成!");
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            // Posted before finish() so subscribers receive code 1022 when the user leaves through
            // the arrow; the other exits post nothing.
            BusRegistrar.post(new EventMessage(1022));
            finish();
        } else if (id == R.id.btn_to_home) {
            returnHome();
        }
    }

    private void returnHome() {
        Router.openMainPage();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**按返回键*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the default handling does not also run; back
            // therefore leads to the main page instead of the previous screen.
            returnHome();
            return true;
        } else {
            // All other keys keep the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
