/*
 * Maps an order's service codes to the bottom bar section that handles it. createSection is static
 * and keeps no state. It tests eight service types in a fixed order, builds the first one whose
 * big class and small class codes both match, and passes every argument through unchanged.
 */
package com.jalriza.component_home.orderdetails;

import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_home.activity.OrderDetailsActivity;

public class OrderSectionFactory {
    /**
     * Codes are compared ignoring case, and both must match; a matching big class with a different
     * small class moves on to the next test. The codes are the arguments to equalsIgnoreCase, so a
     * null bigClassCode or smallClassCode never matches and ends at DefaultOrderSection. Debugging
     * orders get SchemeOrderDetailsView and drawing orders get DrawingOrderDetailsView rather than
     * a section class of their own.
     */
    public static OrderDetailsBottomBar createSection(OrderDetailsActivity activity, Integer orderId, String bigClassCode, String smallClassCode, String smallClassName, String orderTypeCode, int systemCode) {
        if (ServiceType.WRITE_SCHEME.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.WRITE_SCHEME.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new WriteSchemeSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.EVALUATION_PLAN.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.EVALUATION_PLAN.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new EvaluationPlanSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.DRAWING.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.DRAWING.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new DrawingOrderDetailsView(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new TechnicalSupportSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.INSTALLATION.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.INSTALLATION.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new InstallationSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.DEBUGGING.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.DEBUGGING.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new SchemeOrderDetailsView(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.INSTALLATION_AND_DEBUGGING.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.INSTALLATION_AND_DEBUGGING.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new InstallationAndDebuggingSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        } else if (ServiceType.MAINTAIN.getBigClass().equalsIgnoreCase(bigClassCode)
                && ServiceType.MAINTAIN.getSmallClass().equalsIgnoreCase(smallClassCode)) {
            return new MaintainSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
        }
        // Reached by any code pair not listed above, including unknown or null codes.
        return new DefaultOrderSection(activity, orderId, bigClassCode, smallClassCode, smallClassName, orderTypeCode, systemCode);
    }
}
