/*
 * Renders one calendar month as a custom view and turns taps into day clicks. setMonthParams fixes
 * the year, month, selection and week start, then derives the day count, the offset of the 1st and
 * today's day. onDraw walks days 1..numDays, maps each to a row and column, asks the controller
 * (when one is set) whether the day is out of range, and hands the cell to the subclass's
 * drawMonthDay. Touches go the other way: getDayFromLocation maps a point back to a day, and
 * onDayClick repeats the range check before calling the listener. Until month params are set,
 * numDays is 0 and only the weekday header is drawn.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jalriza.bottomsheetlibrary.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Draws one month: a row of weekday labels, then the days in rows of seven starting on the
 * week start. Tapping a day that the controller allows reports it to the OnDayClickListener.
 * Subclasses draw the single day cells.
 */
public abstract class MonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthView view, CalendarDay day);
    }

    protected static final int DAYS_IN_WEEK = 7;
    private static final int MAX_ROWS = 6;
    /**
     * Indexed from Sunday: the index is the Calendar day-of-week constant minus 1, which is how
     * onDraw picks a label.
     */
    private static final String[] WEEKDAY_LABELS = {"日", "一", "二", "三", "四", "五", "六"};

    protected DatePickerController controller;
    private OnDayClickListener onDayClickListener;

    protected int year;
    protected int month;
    /**
     * Day of month to highlight, or -1 for none; it is only drawn if it falls within 1..numDays.
     */
    protected int selectedDay = -1;
    protected int weekStart = Calendar.SUNDAY;
    /**
     * Day of month that is today when the shown month is the current one, else -1.
     */
    protected int today = -1;
    protected int numDays;
    /** Cells before the 1st in its first row. */
    protected int dayOffset;

    protected int normalTextColor = Color.BLACK;
    protected int disabledTextColor = Color.LTGRAY;
    protected int todayNumberColor = Color.BLUE;
    protected int selectedTextColor = Color.WHITE;

    protected final Paint dayNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint weekLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final int weekHeaderHeight;
    protected final int rowHeight;
    protected final int edgePadding;

    public MonthView(Context context) {
        super(context);
        // Fixed sizes are converted from dp to pixels once per instance; the header, the rows and
        // the side padding all use these values.
        weekHeaderHeight = dp(28);
        rowHeight = dp(36);
        edgePadding = dp(8);
        dayNumberPaint.setTextAlign(Paint.Align.CENTER);
        dayNumberPaint.setTextSize(sp(14));
        weekLabelPaint.setTextAlign(Paint.Align.CENTER);
        weekLabelPaint.setTextSize(sp(12));
        selectedCirclePaint.setStyle(Paint.Style.FILL);
        // The circle starts in the initial today colour; setTodayNumberColor later changes only
        // the number colour, so the circle needs setSelectedCirclePaintColor.
        selectedCirclePaint.setColor(todayNumberColor);
    }

    private int dp(float value) {
        // Truncates to whole pixels, e.g. 28 dp at density 2.625 gives 73.5, stored as 73.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setDatePickerController(DatePickerController controller) {
        this.controller = controller;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    public void applyTheme(Context context, boolean themeDark) {
        normalTextColor = ContextCompat.getColor(context, themeDark ? R.color.bsp_text_color_primary_dark : R.color.bsp_text_color_primary_light);
        // Keeps the primary colour's RGB and replaces its alpha byte with 0x42, so disabled days
        // show the same hue faded.
        disabledTextColor = (normalTextColor & 0x00FFFFFF) | 0x42000000;
        setBackgroundColor(themeDark ? Color.rgb(66, 66, 66) : Color.WHITE);
    }

    public void setTodayNumberColor(int color) {
        todayNumberColor = color;
    }

    public void setSelectedCirclePaintColor(int color) {
        selectedCirclePaint.setColor(color);
    }

    /**
     * Forgets the month shown, before new params are set.
     */
    public void reset() {
        // Returns to the same state as a fresh instance; with numDays 0, onDraw draws only the
        // weekday header.
        year = 0;
        month = 0;
        selectedDay = -1;
        today = -1;
        numDays = 0;
        dayOffset = 0;
        weekStart = Calendar.SUNDAY;
        requestLayout();
    }

    /**
     * Keys: "year", "month" (0-based), "selected_day" (-1 for none) and "week_start"
     * (Calendar.SUNDAY ...).
     */
    public void setMonthParams(HashMap<String, Integer> params) {
        // year and month have no defaults, while selected_day and week_start fall back to -1 and
        // Sunday when absent.
        if (!params.containsKey("year") || !params.containsKey("month")) {
            throw new IllegalArgumentException("params must contain year and month");
        }
        // Unboxing means a key that is present but mapped to null throws NullPointerException
        // here.
        year = params.get("year");
        month = params.get("month");
        Integer selected = params.get("selected_day");
        selectedDay = selected == null ? -1 : selected;
        Integer start = params.get("week_start");
        weekStart = start == null ? Calendar.SUNDAY : start;

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the given date is set; DAY_OF_WEEK is then
        // computed for the 1st of the month.
        calendar.clear();
        calendar.set(year, month, 1);
        // Days in this month under the calendar's leap-year rules, e.g. 29 for February 2024.
        numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Empty cells before the 1st: the weekday of the 1st counted from weekStart, with +7
        // keeping the value non-negative. Example: the 1st on a Wednesday (4) with weeks starting
        // Monday (2) gives (4 - 2 + 7) % 7 = 2.
        dayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + DAYS_IN_WEEK) % DAYS_IN_WEEK;

        Calendar now = Calendar.getInstance();
        // Today is marked only when both year and month match the device clock; otherwise -1 never
        // equals a day number.
        today = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month ? now.get(Calendar.DAY_OF_MONTH) : -1;
        requestLayout();
    }

    public void setSelectedDay(int day) {
        // Stores the day without invalidating the view; the new highlight appears on the next
        // draw.
        selectedDay = day;
    }

    /**
     * Whether this view shows the given month (0-based).
     */
    public boolean isMonth(int year, int month) {
        return this.year == year && this.month == month;
    }

    public String getMonthAndYearString() {
        // month is stored 0-based, so +1 gives the calendar number; Locale.CHINA fixes the digit
        // format whatever the device locale is.
        return String.format(Locale.CHINA, "%d年%d月", year, month + 1);
    }

    private int rowCount() {
        return Math.max(1, (dayOffset + numDays + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent gives no width, falls back to seven cells as wide as a row is high, plus
        // padding on both sides.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = DAYS_IN_WEEK * rowHeight + 2 * edgePadding;
        }
        // Height always leaves room for six rows plus the header, whatever the month needs, so
        // every month view has the same height.
        setMeasuredDimension(width, weekHeaderHeight + MAX_ROWS * rowHeight);
    }

    private float cellWidth() {
        // Width left after padding on both sides, split into seven columns; this can be zero or
        // negative before layout.
        return (getWidth() - 2f * edgePadding) / DAYS_IN_WEEK;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        weekLabelPaint.setColor(normalTextColor);
        Paint.FontMetrics labelMetrics = weekLabelPaint.getFontMetrics();
        // Baseline that centres the labels vertically in the header: ascent is negative, so
        // subtracting half of ascent + descent moves the baseline below the middle.
        float labelY = weekHeaderHeight / 2f - (labelMetrics.ascent + labelMetrics.descent) / 2f;
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Column i shows weekday weekStart + i. With weekStart Monday (2), column 0 takes
            // index 1 and column 6 wraps to index 0.
            int dayOfWeek = (weekStart - 1 + i) % DAYS_IN_WEEK;
            canvas.drawText(WEEKDAY_LABELS[dayOfWeek], edgePadding + cellWidth * (i + 0.5f), labelY, weekLabelPaint);
        }
        for (int day = 1; day <= numDays; day++) {
            // Linear cell number that counts the empty leading cells. With dayOffset 2, day 1
            // lands in cell 2 (row 0, column 2) and day 6 in cell 7 (row 1, column 0).
            int cell = dayOffset + day - 1;
            int row = cell / DAYS_IN_WEEK;
            int column = cell % DAYS_IN_WEEK;
            float centerX = edgePadding + cellWidth * (column + 0.5f);
            float centerY = weekHeaderHeight + rowHeight * (row + 0.5f);
            // Without a controller, no day is disabled.
            boolean disabled = controller != null && controller.isOutOfRange(year, month, day);
            // The radius is half the smaller of cell width and row height, so a circle fits the
            // cell in both directions.
            drawMonthDay(canvas, day, centerX, centerY, Math.min(cellWidth, rowHeight) / 2f,
                    day == selectedDay, day == today, disabled);
        }
    }

    /**
     * Draws one day number centred at (centerX, centerY); radius is half the cell's smaller side.
     */
    protected abstract void drawMonthDay(Canvas canvas, int day, float centerX, float centerY, float radius,
                                         boolean selected, boolean isToday, boolean disabled);

    /**
     * The day under a point of this view, or -1 outside the days.
     */
    public int getDayFromLocation(float x, float y) {
        float cellWidth = cellWidth();
        // Rejects points in the side padding, in the header, or before layout; points below the
        // last day are caught by the range check at the end.
        if (cellWidth <= 0 || x < edgePadding || x >= getWidth() - edgePadding || y < weekHeaderHeight) {
            return -1;
        }
        int row = (int) ((y - weekHeaderHeight) / rowHeight);
        int column = (int) ((x - edgePadding) / cellWidth);
        // Inverse of onDraw's cell mapping. With dayOffset 2, row 1 and column 3 give 1 * 7 + 3 -
        // 2 + 1 = 9; the leading empty cells yield 0 or less and are rejected.
        int day = row * DAYS_IN_WEEK + column - dayOffset + 1;
        return day >= 1 && day <= numDays ? day : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // The day is taken from where the finger lifts; where it went down is not checked.
                int day = getDayFromLocation(event.getX(), event.getY());
                if (day > 0) {
                    onDayClick(day);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Reports a day of this month unless the controller puts it out of range.
     */
    public void onDayClick(int day) {
        // Checked again because onDayClick is public and can be called without a touch;
        // out-of-range days are dropped silently.
        if (controller != null && controller.isOutOfRange(year, month, day)) {
            return;
        }
        if (onDayClickListener != null) {
            // A new CalendarDay is created for each click and carries the 0-based month.
            onDayClickListener.onDayClick(this, new CalendarDay(year, month, day));
        }
    }
}
