package com.jalriza.component_base.entity.base;

import com.jalriza.component_base.entity.push.PushProfessionalVerification;

/**
 * A PushBean whose subType is professionalVerification:
 * sub is the verification record (id, pass).
 */
public class PushBeanProfessionalVerification extends PushBean {

    private PushProfessionalVerification sub;

    public PushProfessionalVerification getSub() {
        return sub;
    }
}
