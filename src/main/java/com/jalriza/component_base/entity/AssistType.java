package com.jalriza.component_base.entity;

import java.util.List;

/**
 * One group of the asset assist.json (a JSON array of these): the help entries it holds.
 */
public class AssistType {

    private List<Assist> list;

    public List<Assist> getList() {
        return list;
    }
}
