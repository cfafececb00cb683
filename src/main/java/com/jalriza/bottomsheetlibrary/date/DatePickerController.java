package com.jalriza.bottomsheetlibrary.date;

/**
 * What the month pages ask of the date picker that shows them. Months are 0-based.
 */
public interface DatePickerController {

    CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    /** Calendar.SUNDAY ... Calendar.SATURDAY. */
    int getFirstDayOfWeek();

    /** A day outside the picker's min and max dates can't be picked. */
    boolean isOutOfRange(int year, int month, int day);

    void onBeforeDaySelected();

    void onDayOfMonthSelected(int year, int month, int day);
}
