/*
 * Draws each day cell of a month grid for the haibin CalendarView library: a filled inset
 * rectangle for the selected day, a small glowing badge in the top-right corner for days with a
 * scheme, and the day number above its lunar text. The library calls onDrawSelected, onDrawScheme
 * and onDrawText with the cell's top-left x and y, and supplies the paints and cell sizes this
 * class inherits. The constructor only prepares the badge paints and the dp-based radius, padding
 * and text offset that the drawing calls use.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

public class CalendarMonthView extends MonthView {
    /**
     * 徽章画笔
     */
    private Paint textPaint = new Paint();
    /**
     * Baseline of the badge text below the top padding, taken from dotPaint's font metrics: the
     * radius minus the descent, plus half the full font height, plus 1dp.
     */
    private float textOffsetY;
    private Paint dotPaint = new Paint();
    private float dotRadius;
    private int padding;

    public CalendarMonthView(Context context) {
        super(context);
        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setFakeBoldText(true);
        dotRadius = dpToPx(getContext(), 7f);
        padding = dpToPx(getContext(), 4f);
        Paint.FontMetrics metrics = dotPaint.getFontMetrics();
        textOffsetY = dotRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1f);
        // BlurMaskFilter is not drawn under hardware acceleration, so the view uses a software
        // layer; the SOLID blur of radius 25 adds a glow around the filled dot.
        setLayerType(View.LAYER_TYPE_SOFTWARE, dotPaint);
        dotPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);//填充
        // Inset by the padding on all four sides; with 4dp at density 3 (12px), a 100px-wide cell
        // gets a rectangle from x+12 to x+88.
        canvas.drawRect(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        dotPaint.setColor(calendar.getSchemeColor());//填充
        // The dot's centre sits padding plus half the radius in from the right edge and one radius
        // below the top padding. textPaint keeps the default left alignment, so half the measured
        // text width is subtracted to centre the label on the dot.
        canvas.drawCircle(x + mItemWidth - padding - dotRadius / 2f, y + padding + dotRadius, dotRadius, dotPaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - dotRadius / 2f - measureTextWidth(calendar.getScheme()) / 2f, y + padding + textOffsetY, textPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number is raised by a sixth of the cell height and the lunar line lowered by a
        // tenth; for a 120px cell the baselines are mTextBaseLine + y - 20 and mTextBaseLine + y +
        // 12.
        int cy = y - mItemHeight / 6;

        boolean isInRange = isInRange(calendar);

        // this.x 为文字基线，参数 x 为格子左边
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // Today's number uses the current-day paint even outside the range. Other days use the
            // current-month paint only when they are both in the shown month and in range, and the
            // other-month paint otherwise.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 3.0 gives 21.5,
        // which is cut to 21.
        return (int) (dp * scale + 0.5f);
    }
}
