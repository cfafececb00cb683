package com.jalriza.component_base.widget;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The app's pull-to-refresh header: the classic header with the two text sizes set through
 * chained calls.
 */
public class CustmorHeader extends ClassicsHeader {

    public CustmorHeader(Context context) {
        super(context);
    }
}
