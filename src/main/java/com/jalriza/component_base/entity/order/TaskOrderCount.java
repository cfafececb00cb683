/*
 * Holds per-category order counts as plain ints filled from JSON by Gson, with each field name
 * used as its JSON key except for serving.
 */
package com.jalriza.component_base.entity.order;

import com.google.gson.annotations.SerializedName;

/**
 * 引擎师订单数量
 */
public class TaskOrderCount {

    private int enableQuote;
    private int enableGrab;
    /**
     * Gson reads the JSON key "inProgress" into serving; a key missing from the JSON leaves its
     * int at the default 0.
     */
    @SerializedName("inProgress")
    private int serving;
    private int all;

    public int getEnableQuote() {
        return enableQuote;
    }

    public void setEnableQuote(int enableQuote) {
        this.enableQuote = enableQuote;
    }

    public int getEnableGrab() {
        return enableGrab;
    }

    public void setEnableGrab(int enableGrab) {
        this.enableGrab = enableGrab;
    }

    public int getServing() {
        return serving;
    }

    public void setServing(int serving) {
        this.serving = serving;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
