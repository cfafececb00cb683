/*
 * Technical support order section built on DrawingOrderDetails. After the parent shows either kind
 * of order, it opens a GrabOrdersTipDialog whenever LoginManager.shouldShowTechnicalSupportTip()
 * is true.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.GrabOrdersTipDialog;
import com.jalriza.component_home.activity.OrderDetailsActivity;

public class TechnicalSupportSection extends DrawingOrderDetails {
    TechnicalSupportSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        super(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }

    /**
     * The parent's display runs before the tip check. showTaskOrder repeats the same check, so
     * each call may open another dialog.
     */
    @Override
    public void showMyTaskOrder(MyTaskOrder myTaskOrder) {
        super.showMyTaskOrder(myTaskOrder);
        if (LoginManager.shouldShowTechnicalSupportTip()) {
            initViews();
        }
    }

    @Override
    public void showTaskOrder(TaskOrder taskOrder) {
        super.showTaskOrder(taskOrder);
        if (LoginManager.shouldShowTechnicalSupportTip()) {
            initViews();
        }
    }

    private void initViews() {
        new GrabOrdersTipDialog(getActivity()).show();
    }
}
