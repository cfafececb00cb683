/*
 * Screen that offers ordering through a WeChat mini program: tapping the round image calls
 * WxApiHelper.launchMiniProgram, and the back arrow closes the screen.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.wechat.WxApiHelper;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_me.R;

public class WantToPlaceAnOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBaseIbLeft;
    private TextView mBaseTvTopHeaderTitle;
    private LinearLayout mLlTop;
    private CircleImageView mIvApplets;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_want_to_place_an_order;
    }

    @Override
    protected void initViews() {
        findViews();
        mBaseTvTopHeaderTitle.setText("我要下单");
    }

    private void findViews() {
        mBaseIbLeft = (ImageButton) findViewById(R.id.base_ib_left);
        mBaseTvTopHeaderTitle = (TextView) findViewById(R.id.base_tv_top_header_title);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mIvApplets = (CircleImageView) findViewById(R.id.iv_applets);

        mBaseIbLeft.setOnClickListener(this);
        mIvApplets.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped so the mini program is not launched twice in a row.
        if (ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.iv_applets) {
            // The helper is called with no arguments, so nothing about the user or the order is
            // passed from this screen.
            WxApiHelper.launchMiniProgram();
        }
    }
}
