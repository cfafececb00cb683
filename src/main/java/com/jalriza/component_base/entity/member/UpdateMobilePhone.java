package com.jalriza.component_base.entity.member;

/**
 * Body of the change-phone request: the new number and the SMS code sent to it.
 */
public class UpdateMobilePhone {

    private String mobilePhone;
    private String code;

    public UpdateMobilePhone(String mobilePhone, String code) {
        this.mobilePhone = mobilePhone;
        this.code = code;
    }
}
