// Stand-in for haibin CalendarView 3.6 CalendarView (not served): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month calendar: a week bar (日 ... 六, Sunday first) above a pager of month pages, each drawn
 * by the MonthView subclass named in the month_view attribute. In week mode (switched by the
 * CalendarLayout around it) a pager of single weeks drawn by the week_view subclass replaces the
 * months. Today is selected at first. Tapping a day in range selects it (a day of a neighbouring
 * month also turns to that month); turning to another month or week selects today when it is in
 * that page, else the page's first day. Each selection is reported to the select listener (with
 * isClick true only for taps), and a selection in another year also to the year listener.
 * Tapping a day outside min_year .. max_year reports it as out of range instead.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    // Look of the day cells, read by BaseView.setup.
    int mItemHeight;
    float mDayTextSize;
    float mLunarTextSize;
    int mCurMonthTextColor;
    int mOtherMonthTextColor;
    int mCurMonthLunarTextColor;
    int mOtherMonthLunarTextColor;
    int mSelectedThemeColor;
    int mSelectedTextColor;
    int mSelectedLunarTextColor;
    int mSchemeTextColor;
    int mCurDayTextColor;
    int mCurDayLunarTextColor;

    Calendar mSelectedCalendar;

    private final Calendar mToday;
    private final int mMinYear;
    private final int mMaxYear;
    private final long mMinDay;
    private final long mMaxDay;
    private final long mFirstWeekStart;
    private final String mMonthViewClass;
    private final String mWeekViewClass;
    private final ViewPager mMonthPager;
    private final ViewPager mWeekPager;

    private OnCalendarSelectListener mCalendarSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private int mSelectedYear;
    /** True while one pager is turned to follow the other, so the turn selects nothing. */
    private boolean mSyncing;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        StyledAttrs a = new StyledAttrs(context, attrs);
        mMonthViewClass = a.getString("month_view");
        mWeekViewClass = a.getString("week_view");
        // An empty month_view makes this stub throw, whereas the library falls back to its own
        // DefaultMonthView.
        if (mMonthViewClass == null || mMonthViewClass.length() == 0) {
            throw new IllegalStateException("CalendarView needs the month_view attribute (a MonthView class name)");
        }
        mItemHeight = a.getDimensionPixelSize("calendar_height", dp2px(56));
        mDayTextSize = a.getDimensionPixelSize("day_text_size", dp2px(16));
        mLunarTextSize = a.getDimensionPixelSize("lunar_text_size", dp2px(10));
        mCurMonthTextColor = a.getColor("current_month_text_color", 0xFF333333);
        mOtherMonthTextColor = a.getColor("other_month_text_color", 0xFFE1E1E1);
        mCurMonthLunarTextColor = a.getColor("current_month_lunar_text_color", 0xFF999999);
        mOtherMonthLunarTextColor = a.getColor("other_month_lunar_text_color", 0xFFE1E1E1);
        mSelectedThemeColor = a.getColor("selected_theme_color", 0x50CFCFCF);
        mSelectedTextColor = a.getColor("selected_text_color", 0xFF111111);
        mSelectedLunarTextColor = a.getColor("selected_lunar_text_color", 0xFF111111);
        mSchemeTextColor = a.getColor("scheme_text_color", 0xFF333333);
        mCurDayTextColor = a.getColor("current_day_text_color", 0xFFE93C3C);
        mCurDayLunarTextColor = a.getColor("current_day_lunar_text_color", mCurDayTextColor);
        mMinYear = a.getInt("min_year", 1971);
        mMaxYear = Math.max(mMinYear, a.getInt("max_year", 2055));

        mMinDay = CalendarUtil.toEpochDay(mMinYear, 1, 1);
        mMaxDay = CalendarUtil.toEpochDay(mMaxYear, 12, 31);
        mFirstWeekStart = mMinDay - CalendarUtil.dayOfWeek(mMinDay);
        mToday = CalendarUtil.today();
        mSelectedCalendar = inRangeCopy(CalendarUtil.toEpochDay(mToday));
        mSelectedYear = mSelectedCalendar.getYear();

        addView(createWeekBar(context, a), new LayoutParams(LayoutParams.MATCH_PARENT,
                a.getDimensionPixelSize("week_bar_height", dp2px(40))));

        mMonthPager = new ViewPager(context);
        mMonthPager.setId(View.generateViewId());
        mMonthPager.setAdapter(new MonthAdapter());
        mMonthPager.setCurrentItem(monthIndex(mSelectedCalendar), false);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!mSyncing) {
                    int year = mMinYear + position / 12;
                    int month = position % 12 + 1;
                    long first = CalendarUtil.toEpochDay(year, month, 1);
                    long last = CalendarUtil.toEpochDay(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - 1;
                    select(pageDay(first, last), false);
                }
            }
        });
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight * MonthView.LINE_COUNT));

        mWeekPager = new ViewPager(context);
        mWeekPager.setId(View.generateViewId());
        mWeekPager.setVisibility(GONE);
        // Without week_view this stub leaves the week pager without an adapter, so hasWeekView is
        // false and CalendarLayout never shrinks the calendar; the library instead falls back to
        // its own DefaultWeekView.
        if (mWeekViewClass != null && mWeekViewClass.length() > 0) {
            mWeekPager.setAdapter(new WeekAdapter());
            mWeekPager.setCurrentItem(weekIndex(mSelectedCalendar), false);
            mWeekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (!mSyncing) {
                        long start = mFirstWeekStart + position * 7L;
                        select(pageDay(start, start + 6), false);
                    }
                }
            });
        }
        addView(mWeekPager, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
    }

    private View createWeekBar(Context context, StyledAttrs a) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(a.getColor("week_background", 0xFFFFFFFF));
        int textColor = a.getColor("week_text_color", 0xFF333333);
        for (String name : WEEK_NAMES) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER);
            bar.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return bar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    /** Today's month, 1-12. */
    public int getCurMonth() {
        return mToday.getMonth();
    }

    // ---------------------------------------------------------------- selection

    boolean isInRange(Calendar calendar) {
        long day = CalendarUtil.toEpochDay(calendar);
        return day >= mMinDay && day <= mMaxDay;
    }

    /** A tap on a day cell. */
    void onDayClicked(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(inRangeCopy(CalendarUtil.toEpochDay(calendar)), true);
    }

    /** Today when it lies in first .. last, else the first day of that span in range. */
    private Calendar pageDay(long first, long last) {
        long today = CalendarUtil.toEpochDay(mToday);
        return inRangeCopy(today >= first && today <= last ? today : first);
    }

    /** The day (moved into range), flagged as in the month shown. */
    private Calendar inRangeCopy(long epochDay) {
        Calendar calendar = CalendarUtil.fromEpochDay(Math.max(mMinDay, Math.min(mMaxDay, epochDay)));
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(calendar.isSameDay(mToday));
        return calendar;
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        mSyncing = true;
        if (mMonthPager.getCurrentItem() != monthIndex(calendar)) {
            mMonthPager.setCurrentItem(monthIndex(calendar), false);
        }
        if (mWeekPager.getAdapter() != null && mWeekPager.getCurrentItem() != weekIndex(calendar)) {
            mWeekPager.setCurrentItem(weekIndex(calendar), false);
        }
        mSyncing = false;
        invalidatePages(mMonthPager);
        invalidatePages(mWeekPager);
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(calendar, isClick);
        }
        if (calendar.getYear() != mSelectedYear) {
            mSelectedYear = calendar.getYear();
            if (mYearChangeListener != null) {
                mYearChangeListener.onYearChange(mSelectedYear);
            }
        }
    }

    private static void invalidatePages(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
    }

    private int monthIndex(Calendar calendar) {
        return (calendar.getYear() - mMinYear) * 12 + calendar.getMonth() - 1;
    }

    private int weekIndex(Calendar calendar) {
        return (int) ((CalendarUtil.toEpochDay(calendar) - mFirstWeekStart) / 7);
    }

    // ---------------------------------------------------------------- week mode

    /** Whether a week_view was given, so the calendar can shrink to one week. */
    boolean hasWeekView() {
        return mWeekPager.getAdapter() != null;
    }

    boolean isWeekMode() {
        return mWeekPager.getVisibility() == VISIBLE;
    }

    /** Shows the selected day's week alone (true) or its month (false). */
    void setWeekMode(boolean weekMode) {
        if (!hasWeekView() || weekMode == isWeekMode()) {
            return;
        }
        mSyncing = true;
        mWeekPager.setCurrentItem(weekIndex(mSelectedCalendar), false);
        mMonthPager.setCurrentItem(monthIndex(mSelectedCalendar), false);
        mSyncing = false;
        // The switch between month and week is immediate here, while the library's CalendarLayout
        // animates the calendar shrinking to the week and expanding back.
        mWeekPager.setVisibility(weekMode ? VISIBLE : GONE);
        mMonthPager.setVisibility(weekMode ? GONE : VISIBLE);
    }

    // ---------------------------------------------------------------- pages

    private BaseView newDayView(String className) {
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create calendar view " + className, e);
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (mMaxYear - mMinYear + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView view = newDayView(mMonthViewClass);
            view.setup(CalendarView.this, CalendarUtil.monthItems(mMinYear + position / 12, position % 12 + 1, mToday));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (int) ((mMaxDay - mFirstWeekStart) / 7) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView view = newDayView(mWeekViewClass);
            view.setup(CalendarView.this, CalendarUtil.weekItems(mFirstWeekStart + position * 7L, mToday));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
