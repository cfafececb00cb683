// Stand-in for haibin CalendarView 3.6 CalendarLayout (not served): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a CalendarView above a content view (calendar_content_view_id, or
 * the first other child). Dragging the content up shrinks the calendar to the selected week;
 * dragging down while the content is at its top brings the month back. Only works when the
 * CalendarView has a week_view.
 */
public class CalendarLayout extends LinearLayout {

    private final int mContentViewId;
    private final int mTouchSlop;
    private CalendarView mCalendarView;
    private View mContentView;
    private float mDownX;
    private float mDownY;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentViewId = new StyledAttrs(context, attrs).getResourceId("calendar_content_view_id", 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                mCalendarView = (CalendarView) child;
            } else if (mContentView == null && mContentViewId == 0) {
                mContentView = child;
            }
        }
        if (mContentViewId != 0) {
            mContentView = findViewById(mContentViewId);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCalendarView == null || !mCalendarView.hasWeekView()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                if (Math.abs(dy) < mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
                    return false;
                }
                boolean belowCalendar = mDownY > mCalendarView.getBottom();
                if (dy < 0 && !mCalendarView.isWeekMode() && belowCalendar) {
                    mCalendarView.setWeekMode(true);
                    return true;
                }
                if (dy > 0 && mCalendarView.isWeekMode()
                        && (!belowCalendar || mContentView == null || !canScrollUp(mContentView))) {
                    mCalendarView.setWeekMode(false);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes the rest of a drag that switched the mode.
        return event.getActionMasked() != MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /** Whether the view, or a view inside it, can still scroll up. */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
