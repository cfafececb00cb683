/*
 * Draws each day cell as its number, with a filled circle behind the selected day and a colour
 * chosen by the day's state.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Day cells as numbers: the selected day in a filled circle, today in the today colour, days out
 * of range dimmed.
 */
public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    protected void drawMonthDay(Canvas canvas, int day, float centerX, float centerY, float radius,
                                boolean selected, boolean isToday, boolean disabled) {
        // Colour priority is selected, then disabled, then today, then normal, so a selected
        // out-of-range day still gets the highlight.
        if (selected) {
            canvas.drawCircle(centerX, centerY, radius * 0.85f, selectedCirclePaint);
            dayNumberPaint.setColor(selectedTextColor);
        } else if (disabled) {
            dayNumberPaint.setColor(disabledTextColor);
        } else if (isToday) {
            dayNumberPaint.setColor(todayNumberColor);
        } else {
            dayNumberPaint.setColor(normalTextColor);
        }
        dayNumberPaint.setFakeBoldText(selected || isToday);
        Paint.FontMetrics metrics = dayNumberPaint.getFontMetrics();
        // The baseline offset centres the digits on centerY; e.g. ascent -13 and descent 3 put the
        // baseline 5 px below the centre.
        canvas.drawText(String.valueOf(day), centerX, centerY - (metrics.ascent + metrics.descent) / 2f, dayNumberPaint);
    }
}
