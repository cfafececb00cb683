/*
 * Concrete subclass of InstallOrderDetails that forwards all seven constructor arguments
 * unchanged; its package-private constructor limits creation to this package.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_home.activity.OrderDetailsActivity;

@SuppressWarnings("deprecation")
public class SchemeOrderDetailsView extends InstallOrderDetails {
    SchemeOrderDetailsView(OrderDetailsActivity activity, Integer orderStatus, String orderType,
                           String openId, String orderId, String username, int grabStatus) {
        super(activity, orderStatus, orderType, openId, orderId, username, grabStatus);
    }
}
