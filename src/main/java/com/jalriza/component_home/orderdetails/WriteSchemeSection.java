/*
 * Section for the write scheme service type chosen by OrderSectionFactory; it forwards every
 * constructor argument to SchemeOrderDetails and inherits all behavior.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_home.activity.OrderDetailsActivity;

/**
 * write scheme order details
 */

public class WriteSchemeSection extends SchemeOrderDetails {
    WriteSchemeSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        super(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }
}
