/*
 * A ViewPager that ignores finger swipes until setScroll(true) is called. While swiping is off,
 * both touch hooks return false, so the pager neither claims nor consumes the events and they
 * reach other views. Page changes made from code still work.
 */
package com.jalriza.bottomsheetlibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置的ViewPager
 */


public class BottomNoScrollViewPager extends ViewPager {


    /**
     * Starts false, so a newly created pager ignores swipes until setScroll(true) is called.
     */
    private boolean scrollEnabled = false;

    public BottomNoScrollViewPager(Context context) {
        super(context);
    }

    public BottomNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }




    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }


    @Override
    public void setCurrentItem(int item) {
        // Always forwards smoothScroll as false, so switching pages from code jumps straight to
        // the item without animating.
        super.setCurrentItem(item, false);
    }
}
