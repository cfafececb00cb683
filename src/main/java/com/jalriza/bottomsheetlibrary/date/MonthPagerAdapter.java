/*
 * Pages a calendar one month at a time for a view pager. Each page index maps to a year and a
 * 0-based month counted from the controller's minimum year, using position = (year - minYear) * 12
 * + month. instantiateItem builds a month view from the selected day, year, month and week start,
 * then records the page's title and keeps the live view; destroyItem drops both. A day tap calls
 * the controller and then setSelectedDay, which moves the selection marker across every live page.
 * Page titles are saved and restored as two parallel arrays.
 */
package com.jalriza.bottomsheetlibrary.date;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

class MonthPagerAdapter extends PagerAdapter implements MonthView.OnDayClickListener {
    protected static int DAYS_PER_WEEK = 7;
    protected final DatePickerController controller;
    private final SparseArray<String> titles = new SparseArray<>();
    private final ArrayList<MonthView> monthViews = new ArrayList<>();
    private final Context context;
    private final int accentColor;
    private final boolean themeDark;
    /**
     * Read by instantiateItem and setSelectedDay, so it must be non-null before the first page is
     * built.
     */
    private CalendarDay selectedDay;
    /**
     * Holds the page the pager last reported as current.
     */
    private MonthView primaryView;

    public MonthPagerAdapter(Context context, DatePickerController controller, boolean themeDark, int accentColor) {
        this.context = context;
        this.controller = controller;
        this.themeDark = themeDark;
        this.accentColor = accentColor;
        // Today is set first and is then replaced by the controller's day. No pages exist yet, so
        // the loop in setSelectedDay does nothing at this point.
        resetToToday();
        setSelectedDay(controller.getSelectedDay());
    }

    public void setSelectedDay(CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
        notifyDataSetChanged();
        for (MonthView monthView : monthViews) {
            // Only the page of the selected day's month gets the day number. Every other live page
            // gets -1, the same no-selection value instantiateItem uses.
            monthView.setSelectedDay(monthView.isMonth(selectedDay.year, selectedDay.month) ? selectedDay.day : -1);
            monthView.invalidate();
        }
    }

    protected void resetToToday() {
        selectedDay = new CalendarDay(System.currentTimeMillis());
    }

    @Override
    public int getCount() {
        // Twelve pages per year, both end years included. With years 2000 to 2002 this gives 3 *
        // 12 = 36 pages.
        return (controller.getMaxYear() - controller.getMinYear() + 1) * 12;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView monthView = createMonthView(context, themeDark, accentColor);
        monthView.setClickable(true);
        monthView.setOnDayClickListener(this);
        HashMap<String, Integer> drawingParams = new HashMap<>();
        drawingParams.clear();
        int month = monthOfPosition(position);
        int year = yearOfPosition(position);
        // -1 means no selected day on this page. It changes only when the page's year and month
        // match selectedDay.
        int selectedDay = -1;
        if (isSelectedDay(year, month)) {
            selectedDay = this.selectedDay.day;
        }
        monthView.reset();

        // These keys go to the month view in one map; the view is then invalidated so it redraws
        // with them.
        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", this.controller.getFirstDayOfWeek());
        monthView.setMonthParams(drawingParams);
        monthView.invalidate();

        container.addView(monthView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Titles are keyed by position, so getPageTitle gives null for any page that is not
        // currently built.
        titles.append(position, monthView.getMonthAndYearString());
        // Kept so that setSelectedDay can update every page that is still alive.
        monthViews.add(monthView);
        return monthView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        titles.delete(position);
        // Keeps monthViews limited to the pages the pager still holds.
        monthViews.remove(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (MonthView) object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Parcelable saveState() {
        int count = titles.size();
        Bundle state = null;
        // With no titles the result stays null, and restoreState treats null as nothing to
        // restore.
        if (count > 0) {
            state = new Bundle();
            String[] titleArray = new String[count];
            int[] ids = new int[count];
            // Parallel arrays: titleArray[i] is the title shown at position ids[i].
            for (int i = 0; i < count; i++) {
                titleArray[i] = titles.valueAt(i);
                ids[i] = titles.keyAt(i);
            }
            state.putStringArray("month_year_titles", titleArray);
            state.putIntArray("positions", ids);
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader classLoader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(classLoader);
            String[] titleArray = bundle.getStringArray("month_year_titles");
            int[] ids = bundle.getIntArray("positions");
            // Restored entries replace all current titles. The two arrays are read index by index,
            // so they must keep the equal length that saveState wrote.
            titles.clear();
            if (titleArray != null && ids != null) {
                for (int i = 0; i < titleArray.length; i++) {
                    titles.append(ids[i], titleArray[i]);
                }
            }
        }
    }

    public MonthView createMonthView(Context context, boolean themeDark, int accentColor) {
        // Every page is a SimpleMonthView themed with the adapter's dark flag. The accent color is
        // used for today's number and for the selected circle.
        MonthView monthView = new SimpleMonthView(context);
        monthView.setDatePickerController(controller);
        monthView.applyTheme(context, themeDark);
        monthView.setTodayNumberColor(accentColor);
        monthView.setSelectedCirclePaintColor(accentColor);
        return monthView;
    }

    private boolean isSelectedDay(int year, int month) {
        return selectedDay.year == year && selectedDay.month == month;
    }

    @Override
    public void onDayClick(MonthView view, CalendarDay day) {
        // A null day is ignored.
        if (day != null) {
            selectDay(day);
        }
    }

    protected void selectDay(CalendarDay day) {
        // The controller hears of the date before the pages redraw the new selection.
        controller.onBeforeDaySelected();
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        setSelectedDay(day);
    }

    /**
     * Months are 0-based: position 14 gives 14 % 12 = 2.
     */
    final int monthOfPosition(int position) {
        return position % 12;
    }

    /**
     * With minYear 2000, position 14 gives 14 / 12 + 2000 = 2001.
     */
    final int yearOfPosition(int position) {
        return (position / 12) + controller.getMinYear();
    }

    /**
     * Inverse of the two methods above. Year 2001, month 2 with minYear 2000 gives 1 * 12 + 2 =
     * 14.
     */
    final int positionOfDay(CalendarDay day) {
        return ((day.year - controller.getMinYear()) * 12) + day.month;
    }
}
