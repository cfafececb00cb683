// Stand-in for haibin CalendarView 3.6 CalendarUtil / LunarCalendar (not served): date arithmetic and lunar texts for the stand-in views.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Day arithmetic on epoch days (days since 1970-01-01, UTC) and the Chinese lunar text of a day:
 * the lunar month name ("正月", "闰四月", "腊月" ...) on the first day of a lunar month, the day name
 * ("初二" ... "三十") otherwise.
 */
final class CalendarUtil {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final String[] LUNAR_MONTHS = {
            "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
    };
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private CalendarUtil() {
    }

    /** Epoch day of a date, month 1-12. */
    static long toEpochDay(int year, int month, int day) {
        GregorianCalendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / MILLIS_PER_DAY;
    }

    static long toEpochDay(Calendar calendar) {
        return toEpochDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    /** 0 = Sunday ... 6 = Saturday. */
    static int dayOfWeek(long epochDay) {
        // 1970-01-01 was a Thursday.
        return (int) (((epochDay + 4) % 7 + 7) % 7);
    }

    /** The date of an epoch day, with its lunar text; the display flags are left false. */
    static Calendar fromEpochDay(long epochDay) {
        GregorianCalendar c = new GregorianCalendar(UTC);
        c.setTimeInMillis(epochDay * MILLIS_PER_DAY);
        Calendar calendar = new Calendar(c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setLunar(lunarText(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        return calendar;
    }

    static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return fromEpochDay(toEpochDay(now.get(java.util.Calendar.YEAR),
                now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH)));
    }

    /**
     * The 42 days (6 weeks, Sunday first) of a month page: the month's days plus the days of the
     * neighbouring months that fill its first and last week.
     */
    static List<Calendar> monthItems(int year, int month, Calendar today) {
        long first = toEpochDay(year, month, 1);
        long start = first - dayOfWeek(first);
        List<Calendar> items = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar calendar = fromEpochDay(start + i);
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.isSameDay(today));
            items.add(calendar);
        }
        return items;
    }

    /** The 7 days of the week starting on the given Sunday; all count as the current month. */
    static List<Calendar> weekItems(long weekStart, Calendar today) {
        List<Calendar> items = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar calendar = fromEpochDay(weekStart + i);
            calendar.setCurrentMonth(true);
            calendar.setCurrentDay(calendar.isSameDay(today));
            items.add(calendar);
        }
        return items;
    }

    static String lunarText(int year, int month, int day) {
        GregorianCalendar solar = new GregorianCalendar(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
    }
}
