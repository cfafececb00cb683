/*
 * Shows a screen with a fixed header title, a back button and a pay-now button. Back closes the
 * activity and pay-now opens PayADepositActivity. A bus event with code 1002 + 13 also closes it,
 * so another screen can dismiss this one.
 */
package com.jalriza.component_home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_home.R;

@EventSubscribe
public class IncreaseCheatsActivity extends BaseActivity implements View.OnClickListener {

    private Button mPayNowButton;
    private ImageButton mLeftButton;
    private TextView mHeaderTitle;
    private TextView mRightText;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_increase_cheats;
    }

    @Override
    protected void initViews() {
        findViews();
        mHeaderTitle.setText("增收秘籍");
        // The right-hand header text is made invisible rather than gone, so it still keeps its
        // space in the shared header layout.
        mRightText.setVisibility(View.INVISIBLE);
    }

    private void findViews() {
        mHeaderTitle = (TextView) findViewById(R.id.base_tv_top_header_title);
        mLeftButton = (ImageButton) findViewById(R.id.base_ib_left);
        mRightText = (TextView) findViewById(R.id.base_tv_right);
        mPayNowButton = (Button) findViewById(R.id.btn_pay_now);

        mLeftButton.setOnClickListener(this);
        mPayNowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The debounce check runs before the view id is read, so a rapid repeat tap on either
        // button is dropped.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == R.id.btn_pay_now) {
            launch(this, PayADepositActivity.class, null);
        }

    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        // Only this one code closes the screen; every other event code is ignored.
        if (event.getCode() == 1002 + 13) {
            finish();
        }
    }
}
