/*
 * Shows a screen whose content comes entirely from the layout returned by getLayoutId. initViews
 * only sets up the shared top bar: it gives the bar a fixed title, hides the right button while
 * keeping its space, and wires the left button to close the screen through onClick.
 */
package com.jalriza.component_main.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;

@Route(path = "/main/OtherFilePreviewActivity")
public class OtherFilePreviewActivity extends BaseActivity implements View.OnClickListener {


    ImageButton leftButton;
    ImageButton rightButton;
    TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_other_file_preview;
    }

    @Override
    public void initViews() {
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_top);
        leftButton = (ImageButton) findViewById(R.id.base_ib_left);
        rightButton = (ImageButton) findViewById(R.id.base_ib_right);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        titleView.setText("其他");
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click for which isRapidClick returns true is dropped before any id check.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.base_ib_left) {
            finish();
        }
    }
}
