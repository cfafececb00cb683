package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalriza.component_base.BaseApplication;

/**
 * TextView for figures (amounts, counts). It uses the app's number font, which SplashActivity
 * loads into BaseApplication; until that font is set the default font stays.
 */
public class NumberTextView extends TextView {

    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BaseApplication application = BaseApplication.getInstance();
        Typeface typeface = application == null ? null : application.getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
