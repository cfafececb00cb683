// Stand-in helper for haibin CalendarView 3.6 (not served): reads the library's XML attributes by name from the app's resource table.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * The library's attributes (month_view, calendar_height, ...) are declared in the app's own
 * resources, so they are looked up by name at run time: an attribute that is not declared, or
 * not given in the XML, yields the default.
 */
final class StyledAttrs {

    private final Context mContext;
    private final AttributeSet mAttrs;

    StyledAttrs(Context context, AttributeSet attrs) {
        mContext = context;
        mAttrs = attrs;
    }

    private TypedArray obtain(String name) {
        if (mAttrs == null) {
            return null;
        }
        int id = mContext.getResources().getIdentifier(name, "attr", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray array = mContext.obtainStyledAttributes(mAttrs, new int[]{id});
        if (!array.hasValue(0)) {
            array.recycle();
            return null;
        }
        return array;
    }

    String getString(String name) {
        TypedArray array = obtain(name);
        if (array == null) {
            return null;
        }
        String value = array.getString(0);
        array.recycle();
        return value;
    }

    int getColor(String name, int defValue) {
        TypedArray array = obtain(name);
        if (array == null) {
            return defValue;
        }
        int value = array.getColor(0, defValue);
        array.recycle();
        return value;
    }

    int getDimensionPixelSize(String name, int defValue) {
        TypedArray array = obtain(name);
        if (array == null) {
            return defValue;
        }
        int value = array.getDimensionPixelSize(0, defValue);
        array.recycle();
        return value;
    }

    int getInt(String name, int defValue) {
        TypedArray array = obtain(name);
        if (array == null) {
            return defValue;
        }
        int value = array.getInt(0, defValue);
        array.recycle();
        return value;
    }

    int getResourceId(String name, int defValue) {
        TypedArray array = obtain(name);
        if (array == null) {
            return defValue;
        }
        int value = array.getResourceId(0, defValue);
        array.recycle();
        return value;
    }
}
