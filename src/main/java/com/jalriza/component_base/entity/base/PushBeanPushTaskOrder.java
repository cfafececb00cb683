package com.jalriza.component_base.entity.base;

import com.jalriza.component_base.entity.push.PushTaskOrder;

/**
 * A PushBean whose subType is taskOrder:
 * sub is the task order (id, quoteMode, status, bigClass, smallClass).
 */
public class PushBeanPushTaskOrder extends PushBean {

    private PushTaskOrder sub;

    public PushTaskOrder getSub() {
        return sub;
    }
}
