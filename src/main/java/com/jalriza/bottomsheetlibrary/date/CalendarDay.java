/*
 * Holds a picked day as year, 0-based month and day of month, either given directly or read from
 * epoch milliseconds.
 */
package com.jalriza.bottomsheetlibrary.date;

import java.util.Calendar;

/**
 * A day of a picker: year, month (0-based) and day of month.
 */
public class CalendarDay {

    int year;
    int month;
    int day;

    public CalendarDay(long timeInMillis) {
        // Uses the default time zone, so the same millis can give a different day on another
        // device setting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Adds 1 to print the month 1-based, so month 0 prints as 1.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
