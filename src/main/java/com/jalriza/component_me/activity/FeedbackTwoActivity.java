/*
 * Shows a password management menu with a back button and one row that opens
 * FeedbackThreeActivity. It has no presenter and loads no data. bindViews routes both clicks to
 * onClick.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_me.R;

public class FeedbackTwoActivity extends BaseActivity
        implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private RelativeLayout feedbackThreeLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_feedback_two;
    }


    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("密码管理");
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDebouncer reports as rapid are dropped before either target is checked.
        if (ClickDebouncer.isRapidClick()) return;
        if (view.getId() == R.id.base_ib_left) {
            finish();
        } else if ((view.getId() == R.id.rl_me_feedback_three)) {
            launch(this, FeedbackThreeActivity.class, null);
        }
    }


    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        feedbackThreeLayout = (RelativeLayout) findViewById(R.id.rl_me_feedback_three);
        // Bind views
        backButton.setOnClickListener(this);
        feedbackThreeLayout.setOnClickListener(this);
    }
}
