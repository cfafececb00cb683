package com.jalriza.component_base.entity.base;

import com.jalriza.component_base.entity.push.PushIncreaseCost;

/**
 * A PushBean whose subType is increaseCost:
 * sub is the increase cost (id, paid).
 */
public class PushBeanPushIncreaseCost extends PushBean {

    private PushIncreaseCost sub;

    public PushIncreaseCost getSub() {
        return sub;
    }
}
