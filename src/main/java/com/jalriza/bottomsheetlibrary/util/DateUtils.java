package com.jalriza.bottomsheetlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with a given pattern, in the default time zone.
 */
public class DateUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Strict: "2024-02-30" is rejected with ParseException.
     */
    public static Date parse(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        return format.parse(date);
    }

    /**
     * The parsed date moved by the given number of days, e.g. "2024/02/28" and 2 give March 1st.
     */
    public static Date parseWithDayOffset(String date, String pattern, int days) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date, pattern));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
