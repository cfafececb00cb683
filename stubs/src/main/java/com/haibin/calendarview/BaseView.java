// Stand-in for haibin CalendarView 3.6 BaseView (not served): the paints, sizes and click handling MonthView and WeekView share.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A row grid of day cells drawn by a subclass hook per cell. The paints get their colours and
 * sizes from the CalendarView that shows this view; a tap on a cell selects its day there.
 */
public abstract class BaseView extends View {

    /** Day number of days in the month shown. */
    protected Paint mCurMonthTextPaint = new Paint();
    /** Day number of days of the neighbouring months. */
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    /** Background of the selected cell. */
    protected Paint mSelectedPaint = new Paint();
    /** Day number of a day with a scheme. */
    protected Paint mSchemeTextPaint = new Paint();
    /** Day number of the selected day. */
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    /** Baseline offset that centres the day number vertically in a cell. */
    protected float mTextBaseLine;

    CalendarView mDelegate;
    List<Calendar> mItems = new ArrayList<>();

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTap;

    public BaseView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Paint[] textPaints = {mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint};
        for (Paint paint : textPaints) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mCurMonthTextPaint.setFakeBoldText(true);
        mOtherMonthTextPaint.setFakeBoldText(true);
        mSchemeTextPaint.setFakeBoldText(true);
        mSelectTextPaint.setFakeBoldText(true);
        mCurDayTextPaint.setFakeBoldText(true);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Takes the days to draw and the look of the CalendarView. */
    void setup(CalendarView delegate, List<Calendar> items) {
        mDelegate = delegate;
        mItems = items;
        mItemHeight = delegate.mItemHeight;
        mCurMonthTextPaint.setColor(delegate.mCurMonthTextColor);
        mOtherMonthTextPaint.setColor(delegate.mOtherMonthTextColor);
        mCurMonthLunarTextPaint.setColor(delegate.mCurMonthLunarTextColor);
        mSelectedLunarTextPaint.setColor(delegate.mSelectedLunarTextColor);
        mOtherMonthLunarTextPaint.setColor(delegate.mOtherMonthLunarTextColor);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        mSchemeTextPaint.setColor(delegate.mSchemeTextColor);
        mSelectTextPaint.setColor(delegate.mSelectedTextColor);
        mCurDayTextPaint.setColor(delegate.mCurDayTextColor);
        mCurDayLunarTextPaint.setColor(delegate.mCurDayLunarTextColor);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(delegate.mDayTextSize);
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint,
                mOtherMonthLunarTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(delegate.mLunarTextSize);
        }
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        requestLayout();
        invalidate();
    }

    /** Whether the day lies between the calendar's first and last allowed day. */
    protected final boolean isInRange(Calendar calendar) {
        return mDelegate == null || mDelegate.isInRange(calendar);
    }

    boolean isSelected(Calendar calendar) {
        return mDelegate != null && calendar.isSameDay(mDelegate.mSelectedCalendar);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    /** Index in mItems of the cell at the point, or -1. */
    abstract int indexAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mTap = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mTap = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTap) {
                    performClick();
                    int index = indexAt(mDownX, mDownY);
                    if (mDelegate != null && index >= 0 && index < mItems.size()) {
                        mDelegate.onDayClicked(mItems.get(index));
                    }
                }
                mTap = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTap = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
