package com.jalriza.component_base.entity.base;

/**
 * One choice of a pop-up list (PopUpWindowAdapter shows its name).
 */
public class PopWindowBean {

    private String name;

    public String getName() {
        return name;
    }
}
