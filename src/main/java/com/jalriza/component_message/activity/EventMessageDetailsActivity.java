/*
 * Shows an event detail screen that, as coded, holds only a header with a back button and the
 * title "活动详情"; the right header button is hidden. The activity serves as its own view for a
 * SystemMessagePresenter through DetailsContract.
 */
package com.jalriza.component_message.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_message.R;
import com.jalriza.component_message.contract.DetailsContract;
import com.jalriza.component_message.presenter.SystemMessagePresenter;

/**
 * function : 活动详情
 */

public class EventMessageDetailsActivity extends BaseActivity<DetailsContract.DetailsView, DetailsContract.DetailsPresenter>
        implements View.OnClickListener,DetailsContract.DetailsView{

    ImageButton backButton;

    TextView titleView;

    ImageButton rightButton;

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_event_details;
    }

    @Override
    protected void initViews() {
        bindViews();

        setListeners();

    }


    /**
     * 配置监听器listeners
     */
    private void setListeners(){
        backButton.setOnClickListener(this);
    }


    @Override
    protected DetailsContract.DetailsPresenter createPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    protected DetailsContract.DetailsView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {

        // Taps that come too soon after the last one are ignored.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.base_ib_left) {
            finish();
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);

        rightButton = findViewById(R.id.base_ib_right);
        // INVISIBLE keeps the button's space in the header so the title stays in place.
        rightButton.setVisibility(View.INVISIBLE);

        titleView.setText("活动详情");
    }
}
