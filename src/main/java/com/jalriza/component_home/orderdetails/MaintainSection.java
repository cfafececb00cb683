/*
 * Section for the maintain service type chosen by OrderSectionFactory; it forwards every
 * constructor argument to InstallOrderDetails and inherits all behavior.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_home.activity.OrderDetailsActivity;

/**
 * maintain order details
 */

public class MaintainSection extends InstallOrderDetails {

    MaintainSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        super(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }

}
