/*
 * Gives every view in an array the widest measured width among them.
 */
package com.jalriza.component_base.util;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 计算viewgroup中所有的view的宽度，并将他们设置为一样
 */
public class ViewWidthUtil {
    /**
     * 将所有view的宽度设置为相同，以最大的要求为第一标准
     *
     * @param views 需要修改宽度的控件
     */
    public static void equalizeWidths(View[] views) {
        // 计算出最大的宽度 maxWidths。
        int maxWidths = 0;
        for (View view : views) {
            // The views must already be measured, since an unmeasured view reports 0; widths of
            // 80, 120 and 100 all become 120.
            maxWidths = Math.max(maxWidths, view.getMeasuredWidth());
        }
        // 宽度全部设置为最大宽度
        for (View view : views) {
            // Each view's layout params must be LinearLayout.LayoutParams, or the cast throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    view.getLayoutParams();
            params.width = maxWidths;
            view.setLayoutParams(params);
        }
    }
}
