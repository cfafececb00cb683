/*
 * Abstract text view for calendar day labels. applyTheme picks the primary text color for the
 * light or dark theme, keeps it in textColor and applies it. Only in the dark theme does it also
 * tint the background with the dark selectable color. Subclasses decide how highlighting looks.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.R;

abstract class DayLabelView extends TextView {

    int textColor;

    public DayLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void applyTheme(Context context, boolean themeDark) {
        textColor = ContextCompat.getColor(context, themeDark ? R.color.bsp_text_color_primary_dark : R.color.bsp_text_color_primary_light);
        setTextColor(textColor);
        if (themeDark) {
            ThemeUtils.setBackgroundTint(this, ContextCompat.getColor(context, R.color.bsp_selectable_item_background_dark));
        }
    }

    public abstract void setHighlighted(boolean highlighted);
}
