// Stand-in for haibin CalendarView 3.6 MonthView (not served): only the members this app calls or overrides.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One month page: 6 rows of 7 day cells, Sunday first, including the neighbouring months' days
 * that fill the first and last week. Each cell is drawn by the subclass hooks: the selected
 * background, then the scheme (for a day with a scheme, unless onDrawSelected returned false),
 * then the texts.
 */
public abstract class MonthView extends BaseView {

    static final int LINE_COUNT = 6;

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mItemHeight * LINE_COUNT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        for (int i = 0; i < LINE_COUNT; i++) {
            for (int j = 0; j < 7; j++) {
                int d = i * 7 + j;
                if (d >= mItems.size()) {
                    return;
                }
                Calendar calendar = mItems.get(d);
                int x = j * mItemWidth;
                int y = i * mItemHeight;
                // Only the page's own month shows the selection, not the neighbouring months' days.
                boolean isSelected = calendar.isCurrentMonth() && isSelected(calendar);
                boolean hasScheme = calendar.hasScheme();
                if (hasScheme) {
                    boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                    if (drawScheme) {
                        onDrawScheme(canvas, calendar, x, y);
                    }
                } else if (isSelected) {
                    onDrawSelected(canvas, calendar, x, y, false);
                }
                onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
            }
        }
    }

    @Override
    int indexAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return -1;
        }
        int column = Math.min(6, (int) (x / mItemWidth));
        int row = Math.min(LINE_COUNT - 1, (int) (y / mItemHeight));
        return row * 7 + column;
    }

    /**
     * Draws the selected cell's background; returns whether the scheme is still drawn over it.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
