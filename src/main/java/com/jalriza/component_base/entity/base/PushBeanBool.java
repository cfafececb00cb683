package com.jalriza.component_base.entity.base;

/**
 * A PushBean whose subType is realNameVerification:
 * sub is the outcome of the real-name verification (true = passed).
 */
public class PushBeanBool extends PushBean {

    private boolean sub;

    public boolean isSub() {
        return sub;
    }
}
