// Stand-in for ImmersionBar 2.3 (not served): only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's status bar: colour (or transparent, drawing the layout under it), light
 * or dark icons, whether the content view fits the system windows, whether the keyboard resizes
 * the window, and whether the status bar is hidden. The setters only record; init() writes the
 * whole setting to the window at once, so each call chain describes the full state.
 */
public class ImmersionBar {

    /** A status bar colour lighter than this luminance gets dark icons under autoStatusBarDarkModeEnable. */
    private static final double LIGHT_LUMINANCE = 0.5;

    private final Activity mActivity;
    private final Window mWindow;

    private int mStatusBarColor = Color.BLACK;
    private boolean mTransparentStatusBar;
    private boolean mStatusBarDarkFont;
    private boolean mAutoStatusBarDarkMode;
    private float mAutoStatusBarDarkModeAlpha;
    private boolean mFitsSystemWindows;
    private boolean mContentColorSet;
    private int mContentColor;
    private boolean mKeyboardEnable;
    private int mFlymeOSStatusBarFontColor;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mStatusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        mTransparentStatusBar = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** Fits the content below the status bar and fills the area behind it with the colour. */
    public ImmersionBar fitsSystemWindows(boolean fits, @ColorRes int contentColor) {
        mFitsSystemWindows = fits;
        mContentColorSet = true;
        mContentColor = ContextCompat.getColor(mActivity, contentColor);
        return this;
    }

    /** When true the window resizes for the soft keyboard, so inputs stay above it; false leaves the window's mode alone. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** Status bar icon colour on Flyme OS; only recorded, as the host is not Flyme. */
    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int flymeOSStatusBarFontColor) {
        mFlymeOSStatusBarFontColor = ContextCompat.getColor(mActivity, flymeOSStatusBarFontColor);
        return this;
    }

    /**
     * With true, the icons turn dark when the status bar colour is light. The alpha is what the
     * real library darkens the bar by where dark icons are not supported; only recorded here.
     */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean isEnable,
            @FloatRange(from = 0f, to = 1f) float statusAlpha) {
        mAutoStatusBarDarkMode = isEnable;
        mAutoStatusBarDarkModeAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public void init() {
        boolean darkFont = mStatusBarDarkFont;
        if (mAutoStatusBarDarkMode && !mTransparentStatusBar) {
            darkFont = isLightColor(mStatusBarColor);
        }

        int uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(mStatusBarColor);
            if (mTransparentStatusBar) {
                uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTransparentStatusBar) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mBarHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);

        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ViewGroup contentParent = (ViewGroup) mWindow.getDecorView().findViewById(android.R.id.content);
        if (contentParent != null) {
            View content = contentParent.getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(mFitsSystemWindows);
                content.requestApplyInsets();
            }
            if (mFitsSystemWindows && mContentColorSet) {
                contentParent.setBackgroundColor(mContentColor);
            }
        }
    }

    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > LIGHT_LUMINANCE;
    }
}
