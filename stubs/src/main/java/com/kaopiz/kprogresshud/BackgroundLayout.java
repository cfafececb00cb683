// Stand-in for KProgressHUD 1.2 BackgroundLayout (not served; public here, as CameraActivity uses it): only the members this app calls.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's rounded, translucent box: a vertical LinearLayout whose background is a filled
 * rounded rectangle of the base colour.
 */
public class BackgroundLayout extends LinearLayout {

    private static final int DEFAULT_COLOR = 0xb0000000;
    private static final float DEFAULT_CORNER_RADIUS_DP = 10;

    private float mCornerRadius;
    private int mBackgroundColor = DEFAULT_COLOR;

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = dp2px(DEFAULT_CORNER_RADIUS_DP);
        updateBackground();
    }

    /** Corner radius in dp. */
    public void setCornerRadius(float radius) {
        mCornerRadius = dp2px(radius);
        updateBackground();
    }

    public void setBaseColor(int color) {
        mBackgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mBackgroundColor);
        drawable.setCornerRadius(mCornerRadius);
        setBackground(drawable);
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
