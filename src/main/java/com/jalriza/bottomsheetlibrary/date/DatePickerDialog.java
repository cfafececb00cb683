/*
 * Shows a date picker as a fragment built in code: a header with previous and next arrows around a
 * month title, above a ViewPager of months from MonthPagerAdapter. The pager asks back through
 * DatePickerController for the selected day, the year range, the first weekday and which days are
 * out of range. When a day is picked, onDayOfMonthSelected stores it and posts EventMessage 100
 * with year, month and day on the bus. It then calls the OnDateSetListener if one was given. The
 * selected date and the min and max dates are kept across recreation through the saved state.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A date picker page: a month header with previous/next arrows over a pager of months. Tapping a
 * day selects it and posts EventMessage 100 with {"year", "month" (0-based), "day"}, which the
 * bottom-sheet dialogs collect; the OnDateSetListener, when given, hears it too. Days before the
 * min date or after the max date can't be picked.
 */
public class DatePickerDialog extends Fragment implements DatePickerController {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Year range used when no min or max date is set.
     */
    private static final int DEFAULT_MIN_YEAR = 1900;
    private static final int DEFAULT_MAX_YEAR = 2100;
    /**
     * Accent color used when the theme lookup returns 0.
     */
    private static final int DEFAULT_ACCENT_COLOR = Color.rgb(33, 150, 243);

    private OnDateSetListener onDateSetListener;
    /**
     * Starts as now and is replaced by build, the saved state or a selection. Only its year, month
     * and day are read.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;

    /**
     * These view fields are set only between onCreateView and onDestroyView, so methods that can
     * run outside that window check them for null.
     */
    private ViewPager viewPager;
    private MonthPagerAdapter adapter;
    private TextView monthTitleView;

    public static class Builder {
        private final OnDateSetListener listener;
        private final int year;
        private final int monthOfYear;
        private final int dayOfMonth;
        private Calendar minDate;
        private Calendar maxDate;

        /**
         * monthOfYear is 0-based; listener may be null.
         */
        public Builder(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            this.listener = listener;
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
        }

        public Builder setMinDate(Calendar minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Calendar maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog();
            dialog.onDateSetListener = listener;
            // Calling clear before set zeroes the time fields, so the date sits at midnight and
            // the saved millis carry only the day.
            dialog.selectedDate.clear();
            dialog.selectedDate.set(year, monthOfYear, dayOfMonth);
            // A bound left null means no limit on that side.
            dialog.minDate = minDate;
            dialog.maxDate = maxDate;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved state overrides what the builder set, and a missing key keeps the current
            // date.
            selectedDate.setTimeInMillis(savedInstanceState.getLong("selected_date", selectedDate.getTimeInMillis()));
            minDate = restoreCalendar(savedInstanceState, "min_date");
            maxDate = restoreCalendar(savedInstanceState, "max_date");
        }
    }

    private static Calendar restoreCalendar(Bundle state, String key) {
        // An absent key means the bound was never set, so it comes back as null instead of as now.
        if (!state.containsKey(key)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(state.getLong(key));
        return calendar;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selected_date", selectedDate.getTimeInMillis());
        // Only bounds that are set get written, so unset bounds come back as null after restore.
        if (minDate != null) {
            outState.putLong("min_date", minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            outState.putLong("max_date", maxDate.getTimeInMillis());
        }
    }

    private int dp(float value) {
        // Converts dp to pixels, truncating toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        TextView previous = arrow("‹");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first month page, as the next arrow stops at the last.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });
        header.addView(previous, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        monthTitleView = new TextView(getContext());
        monthTitleView.setGravity(Gravity.CENTER);
        monthTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(monthTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView next = arrow("›");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });
        header.addView(next, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

        // A result of 0 falls back to the default accent.
        int accentColor = ThemeUtils.getAccentColor(getContext());
        if (accentColor == 0) {
            accentColor = DEFAULT_ACCENT_COLOR;
        }
        boolean themeDark = ThemeUtils.isDarkTheme(getContext(), false);
        adapter = new MonthPagerAdapter(getContext(), this, themeDark, accentColor);
        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMonthTitle(position);
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Opens on the selected day's month without animation. Setting item 0 on a new pager is
        // not a change and fires no page-selected callback, so the title is also set directly
        // here.
        int position = adapter.positionOfDay(getSelectedDay());
        viewPager.setCurrentItem(position, false);
        updateMonthTitle(position);
        return root;
    }

    private TextView arrow(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        return view;
    }

    private void updateMonthTitle(int position) {
        if (monthTitleView != null && adapter != null) {
            // Shows the year and the 1-based month in a fixed pattern; Locale.CHINA fixes the
            // number format whatever the device locale.
            monthTitleView.setText(String.format(Locale.CHINA, "%d年%d月",
                    adapter.yearOfPosition(position), adapter.monthOfPosition(position) + 1));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views while the fragment lives on; the null checks in updateMonthTitle,
        // setSelectedDate and onBeforeDaySelected rely on this.
        viewPager = null;
        adapter = null;
        monthTitleView = null;
    }

    @Override
    public CalendarDay getSelectedDay() {
        // Returns a new CalendarDay on every call, so changes to it don't reach selectedDate.
        return new CalendarDay(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Selects a day without posting it (month 0-based), and shows its month.
     */
    public void setSelectedDate(int year, int month, int day) {
        // Unlike a tap, this neither posts the bus event nor calls the listener. With no view yet,
        // the pager opens on this date later in onCreateView.
        selectedDate.clear();
        selectedDate.set(year, month, day);
        if (adapter != null) {
            CalendarDay calendarDay = getSelectedDay();
            adapter.setSelectedDay(calendarDay);
            viewPager.setCurrentItem(adapter.positionOfDay(calendarDay), false);
        }
    }

    @Override
    public int getMinYear() {
        // Only the year of a bound limits the pages; the exact day is checked by isOutOfRange.
        return minDate == null ? DEFAULT_MIN_YEAR : minDate.get(Calendar.YEAR);
    }

    @Override
    public int getMaxYear() {
        return maxDate == null ? DEFAULT_MAX_YEAR : maxDate.get(Calendar.YEAR);
    }

    @Override
    public int getFirstDayOfWeek() {
        // Taken from the default locale, for example Calendar.SUNDAY or Calendar.MONDAY.
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        // Compares days only, so a bound's time of day doesn't matter, and a day equal to a bound
        // is in range.
        int value = dayValue(year, month, day);
        return (minDate != null && value < dayValue(minDate))
                || (maxDate != null && value > dayValue(maxDate));
    }

    private static int dayValue(int year, int month, int day) {
        // Packs a day into one ordered int. Month is at most 11 and day at most 31, so month * 100
        // + day stays below 10000 and never reaches the next year; month 11, day 31 adds 1131.
        return year * 10000 + month * 100 + day;
    }

    private static int dayValue(Calendar calendar) {
        return dayValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onBeforeDaySelected() {
        // The pager is the view the haptic feedback comes from, so nothing happens without a view.
        if (viewPager != null) {
            viewPager.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        selectedDate.clear();
        selectedDate.set(year, month, day);
        // The map holds the keys year, month (0-based) and day.
        Map<String, Integer> data = new HashMap<>(3);
        data.put("year", year);
        data.put("month", month);
        data.put("day", day);
        // The bus event goes out first and the listener is called second; the stored date is
        // already updated for both.
        BusRegistrar.post(new EventMessage(100, data));
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(this, year, month, day);
        }
    }
}
