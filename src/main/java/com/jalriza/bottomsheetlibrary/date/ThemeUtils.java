/*
 * Static helpers for date-picker styling: API-level checks, typefaces chosen once when the class
 * loads, accessibility announcements and month lengths. Theme colors and booleans are resolved
 * from the context's theme. The tint helpers recolor drawables and view backgrounds. When a
 * background is a RippleDrawable on Lollipop or later, they set the ripple's color; otherwise they
 * apply a color filter.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

import com.jalriza.bottomsheetlibrary.R;

public class ThemeUtils {

    /**
     * Null below API 16, so any code that uses it must handle null.
     */
    @Nullable
    @RequiresApi(16)
    public static final Typeface LIGHT_TYPEFACE = isJellyBeanOrLater() ? Typeface.create("sans-serif-light", Typeface.NORMAL) : null;
    public static Typeface BOLD_TYPEFACE;
    public static Typeface THIN_TYPEFACE;

    static {
        // On API 21 and up, bold is built from the light face and thin from sans-serif-thin. Below
        // that, thin falls back to the light face or the default face, and bold is the default
        // face.
        if (isAtLeastSdk(Build.VERSION_CODES.LOLLIPOP)) {
            BOLD_TYPEFACE = Typeface.create(LIGHT_TYPEFACE, Typeface.BOLD);
            THIN_TYPEFACE = Typeface.create("sans-serif-thin", Typeface.BOLD);
        } else {
            THIN_TYPEFACE = LIGHT_TYPEFACE != null ? LIGHT_TYPEFACE : Typeface.DEFAULT;
            BOLD_TYPEFACE = Typeface.DEFAULT;
        }
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastSdk(int buildVersionCode) {
        return Build.VERSION.SDK_INT >= buildVersionCode;
    }

    @SuppressLint("NewApi")
    public static void announceText(View view, CharSequence text) {
        // Does nothing below API 16 or when either argument is null.
        if (isJellyBeanOrLater() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * Calculates the number of days in a given month, be it in common or leap year.
     *
     * @param month The month, 0-based (e.g. 11 for December).
     * @return The number of days in the given month (in the range [28, 31]).
     */
    public static int daysInMonth(int month, int calendarYear) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 1:
                // Leap years (divisible by 4, except centuries not divisible by 400) give 29 days; every other year gives 28.
                return ((calendarYear % 4 == 0 && calendarYear % 100 != 0) || calendarYear % 400 == 0) ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static int getAccentColor(Context context) {
        // API 21 and up read the platform colorAccent attribute; older devices read the library's
        // own colorAccent attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resolveThemeColor(context, android.R.attr.colorAccent);
        }
        return resolveThemeColor(context, R.attr.colorAccent);
    }

    public static int resolveThemeColor(Context context, int colorId) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{colorId});
        // Gives 0 when the theme does not resolve the attribute to a color. The array is recycled
        // right after this single read.
        int accentColor = a.getColor(0, 0);
        a.recycle();
        return accentColor;
    }

    public static void tintDrawable(Drawable drawable, @ColorInt int color) {
        // mutate() runs before wrapping so the tint does not spread to other drawables that share
        // this one's state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
    }

    public static void setBackgroundTint(@NonNull View view, @ColorInt int color) {
        Drawable background = view.getBackground();
        // On API 21 and up, a ripple background takes the color as its ripple color. Any other
        // background is tinted with SRC_ATOP, so the view must have a non-null background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
            RippleDrawable rippleBackground = (RippleDrawable) background;
            rippleBackground.setColor(ColorStateList.valueOf(color));
            // Only on API 23 and up, and only on a television, is the ripple radius fixed at 72
            // pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isTelevision(view.getContext())) {
                rippleBackground.setRadius(72);
            }
        } else {
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a television.
        if (uiModeManager == null) {
            return false;
        }
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Reads the library's themeDark attribute. The boolean parameter is the fallback used when the
     * theme leaves that attribute unset.
     */
    public static boolean isDarkTheme(Context context, boolean colorId) {
        return resolveThemeBoolean(context, R.attr.themeDark, colorId);
    }

    private static boolean resolveThemeBoolean(Context context, @AttrRes int boolId, boolean fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{boolId});
        // The finally block recycles the array even if the read throws.
        try {
            return a.getBoolean(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static void tintImage(ImageView view, @ColorInt int color) {
        // Tints the view's current drawable in place and sets it back, so the view shows the
        // tinted version.
        Drawable drawable = view.getDrawable();
        ThemeUtils.tintDrawable(drawable, color);
        view.setImageDrawable(drawable);
    }
}
