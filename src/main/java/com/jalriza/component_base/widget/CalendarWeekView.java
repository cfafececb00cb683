/*
 * Draws each day cell of a one-row week strip for the haibin CalendarView library, in the same way
 * as the month view: an inset filled rectangle for the selected day, a glowing badge for days with
 * a scheme, and the day number over its lunar text. The library passes only each cell's left x, so
 * every vertical position is measured from the top of the view. The constructor prepares the badge
 * paints and dp-based sizes before any drawing call.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

public class CalendarWeekView extends WeekView {

    /**
     * 徽章画笔
     */
    private Paint textPaint = new Paint();
    private float textOffsetY;
    private Paint dotPaint = new Paint();
    private float dotRadius;
    private int padding;

    public CalendarWeekView(Context context) {
        super(context);
        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        // This starting colour is replaced by the scheme colour on each onDrawScheme call.
        dotPaint.setColor(0xFFED5353);
        dotPaint.setFakeBoldText(true);
        dotRadius = dpToPx(getContext(), 7f);
        padding = dpToPx(getContext(), 4f);
        Paint.FontMetrics metrics = dotPaint.getFontMetrics();
        // Baseline of the badge text below the top padding: the radius minus dotPaint's descent,
        // plus half its font height, plus 1dp.
        textOffsetY = dotRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1f);
        // BlurMaskFilter needs software rendering, hence the software layer; the SOLID blur of
        // radius 25 draws a glow around the dot.
        setLayerType(View.LAYER_TYPE_SOFTWARE, dotPaint);
        dotPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);//填充
        // Spans the view's full height minus the padding at top and bottom, since the strip holds
        // a single row of cells.
        canvas.drawRect(x + padding, padding, x + mItemWidth - padding, mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        dotPaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(x + mItemWidth - padding - dotRadius / 2f, padding + dotRadius, dotRadius, dotPaint);
        // textPaint is left-aligned, so half the measured label width is subtracted to centre the
        // text on the dot's x.
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - dotRadius / 2f - measureTextWidth(calendar.getScheme()) / 2f, padding + textOffsetY, textPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A negative offset raises the day number; for a 90px cell the number's baseline is
        // mTextBaseLine - 15 and the lunar line's is mTextBaseLine + 9.
        int cy = -mItemHeight / 6;

        boolean isInRange = isInRange(calendar);

        // this.x 为文字基线，参数 x 为格子左边
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // Unlike the month view, today's number gets the current-day paint only when in range;
            // an out-of-range today falls through to the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + cy, calendar.isCurrentDay() && isInRange ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 4dp at density 1.5 gives 6.5, which truncates to 6.
        return (int) (dp * scale + 0.5f);
    }
}
