// Stand-in for TBottomNavigation's ItemAdapter (not served): only the members this library calls.
package com.yt.tbottomnavgationlibrary.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yt.tbottomnavgationlibrary.base.callback.ItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the navigation's tab views and marks the selected one. The navigation hands back the
 * views it laid out through setItemViews before the first setSelected.
 */
public abstract class ItemAdapter {

    protected List<View> itemViews = new ArrayList<>();

    public abstract int getCount();

    /**
     * itemLayout 0 means the adapter's own layout.
     */
    public abstract View createView(Context context, ViewGroup parent, int position, ItemStyle style, boolean expandItems, int itemLayout);

    public void setItemViews(List<View> itemViews) {
        this.itemViews = itemViews;
    }

    public abstract void setSelected(int position);
}
