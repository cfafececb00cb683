/*
 * Screen with a fixed title, a back button and two clickable rows, each with a count view. onClick
 * sends the rows to openTab with index 0 or 1, and openTab puts that index into a Bundle under
 * "index". The screen is paired with a ReservedOrderPresenter through TicketContract.
 */
package com.jalriza.component_orders.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.contract.TicketContract;
import com.jalriza.component_orders.presenter.ReservedOrderPresenter;

public class MyTicketActivity extends BaseActivity
        implements View.OnClickListener, TicketContract.View {

    /**
     * Fixed title; initViews writes it to the header once findViews has run.
     */
    String title = "我的工单";

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private TextView firstCountView;
    private RelativeLayout firstLayout;
    private TextView secondCountView;
    private RelativeLayout secondLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_activity_my_ticket;
    }

    @Override
    protected void initViews() {
        // findViews has to come first, because it assigns titleView.
        findViews();
        titleView.setText(title);

    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped, so no branch below runs for it.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        } else if (viewId == com.jalriza.component_base.R.id.rl_first) {
            openTab(0);
        } else if (viewId == com.jalriza.component_base.R.id.rl_second) {
            openTab(1);
        }
    }

    private void openTab(int pos) {
        // The bundle is built but not handed on.
        Bundle bundle = new Bundle();
        bundle.putInt("index",pos);

    }

    @Override
    protected TicketContract.Presenter createPresenter() {
        // ReservedOrderPresenter serves as this screen's TicketContract.Presenter.
        return new ReservedOrderPresenter();
    }

    @Override
    protected TicketContract.View createView() {
        return this;
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        firstCountView = (TextView) findViewById(com.jalriza.component_base.R.id.tv_first_count);
        firstLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_first);
        secondCountView = (TextView) findViewById(com.jalriza.component_base.R.id.tv_second_count);
        secondLayout = (RelativeLayout) findViewById(com.jalriza.component_base.R.id.rl_second);


        // Listeners are set on the three clickable views, and onClick tells them apart by id.
        backButton.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
    }
}
