/*
 * Adapts the drawing order detail screen for completion orders. It first runs the parent setup. It
 * then hides the drawing-type and entry-time rows and relabels the delivery-time key as completion
 * time. The setGrabbed and showEvaluation overrides only pass through to the parent.
 */
package com.jalriza.component_home.orderdetails;

import android.view.View;
import android.widget.TextView;

import com.jalriza.component_home.R;
import com.jalriza.component_home.activity.OrderDetailsActivity;

/**
 * 竣工
 */
public abstract class CompletionOrderDetails extends DrawingOrderDetailView {

    public CompletionOrderDetails(OrderDetailsActivity activity, Integer id, String title,
                               String orderStatus, String deadlineTime, String entryTime, int mode) {
        super(activity, id, title, orderStatus, deadlineTime, entryTime, mode);
    }

    @Override
    public void initData() {
        // The parent setup runs first, so the two rows below are hidden only after it has
        // finished.
        super.initData();
        drawTypeLayout.setVisibility(View.GONE);
        entryTimeLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_delivery_time_key)).setText("完工时间");
    }

    @Override
    protected void setGrabbed(boolean isGrabbed) {
        super.setGrabbed(isGrabbed);
    }

    @Override
    protected void showEvaluation() {
        super.showEvaluation();
    }
}
