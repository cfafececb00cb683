package com.jalriza.component_base.widget;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The app's pull-to-refresh header: the classic header with the two text sizes set through
 * chained calls, a(titleSp) then c(timeSp).
 */
public class CustmorHeader extends ClassicsHeader {

    public CustmorHeader(Context context) {
        super(context);
    }

    /**
     * Text size of the refresh state title, in sp.
     */
    public CustmorHeader a(int size) {
        setTextSizeTitle(size);
        return this;
    }

    /**
     * Text size of the last-update line, in sp.
     */
    public CustmorHeader c(int size) {
        setTextSizeTime(size);
        return this;
    }
}
