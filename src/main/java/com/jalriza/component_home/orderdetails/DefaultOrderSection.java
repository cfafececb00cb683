/*
 * Fallback order section that OrderSectionFactory returns for unmatched service codes; it passes
 * every argument unchanged to CompletionOrderDetails and adds no behavior.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_home.activity.OrderDetailsActivity;

public class DefaultOrderSection extends CompletionOrderDetails {
    DefaultOrderSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        super(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }
}
