/*
 * Date and time helpers that parse and format strings, turn second counts into readable durations,
 * and compute day spans and ages. Pattern-based formatting and parsing share per-thread cached
 * SimpleDateFormat objects; the methods that take a millisecond or string form build a fresh
 * formatter on each call. toUnixSeconds, parseToMillis and daysBetween report failures to
 * ErrorReporter and return 0 rather than throwing.
 */
package com.jalriza.component_base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateUtil {
    private static String TAG = "MyDateUtils";
    /**
     * Each thread gets its own pattern-to-formatter map because SimpleDateFormat keeps mutable
     * parsing state and is not thread-safe; a map starts empty and gains one entry per new
     * pattern.
     */
    private static final ThreadLocal<HashMap<String, SimpleDateFormat>> formatCache
            = new ThreadLocal<HashMap<String, SimpleDateFormat>>() {
        @Override
        protected HashMap<String, SimpleDateFormat> initialValue() {
            return createFormatMap();
        }

        protected HashMap<String, SimpleDateFormat> createFormatMap() {
            return new HashMap<>();
        }
    };

    /**
     * 线程安全的SimpleDateFormat
     *
     * @param pattern
     * @return
     */
    private static SimpleDateFormat getFormatter(String pattern) {
        // The formatter is created and cached on first use, so repeated calls with the same
        // pattern reuse one object per thread.
        HashMap<String, SimpleDateFormat> formatMap = formatCache.get();
        SimpleDateFormat format = formatMap.get(pattern);

        if (format == null) {
            format = new SimpleDateFormat(pattern);
            formatMap.put(pattern, format);
        }

        return format;
    }

    public static String formatDate(Date date, String pattern) {
        return getFormatter(pattern).format(date);
    }

    public static Date parseDate(String date, String pattern) throws ParseException {
        return getFormatter(pattern).parse(date);
    }

    public static String normalizeDate(String date) throws ParseException {
        // Parsing and formatting with the same pattern pads the fields: a month or day written as
        // one digit comes back as two digits.
        return formatDate(parseDate(date, "yyyy-MM-dd"), "yyyy-MM-dd");
    }

    /**
     * 格式化播放时间
     *
     * @param duration 持续时间（秒）
     * @return
     */
    public static String formatElapsedClock(long duration) {
        // The value is treated as an instant after the epoch and only minutes and seconds are
        // shown, so 125 gives "02:05", and 3725 also gives "02:05" because the hour is dropped.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        Date date = new Date(duration * 1000);
        return formatter.format(date);
    }

    /**
     * 格式化时间
     *
     * @param seconds 时间(秒)
     * @return
     */
    public static String formatDurationChinese(Integer seconds) {
        // Picks the units by size: 45 gives "45秒", 125 gives "2分5秒" (125/60 = 2, 125%60 = 5), and
        // 3725 gives "1小时2分5秒".
        if (seconds < 60) {
            return seconds + "秒";
        } else if (seconds >= 60 && seconds < 60 * 60) {
            return "" + (seconds / 60) + "分" + (seconds % 60) + "秒";
        } else {
            return "" + (seconds / 3600) + "小时" + ((seconds % 3600) / 60) + "分" + ((seconds % 3600) % 60) + "秒";
        }
    }

    /**
     * 多久以前逝去的时间
     *
     * @param timeMills 需要格式化的时间，格式为"yyyy-MM-dd HH:mm:ss"
     * @param pattern   timeMills 的格式
     * @return
     */
    public static String timeAgo(String timeMills, String pattern) {
        // An empty pattern falls back to "yyyy-MM-dd HH:mm:ss"; the elapsed seconds up to now are
        // narrowed to int and rendered by formatDurationChinese.
        pattern = (TextUtils.isEmpty(pattern)) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        long time = parseToMillis(timeMills, pattern);
        long now = System.currentTimeMillis();
        long gap = (now - time) / 1000;//秒数
        return formatDurationChinese((int) gap);

    }

    public static int toUnixSeconds(String date) {
        // Empty input and parse failures both return 0; the seconds since the epoch are narrowed
        // to int.
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = simpleFormat.parse(date);
            long time = mDate.getTime();
            return (int) (time / 1000);//秒数
        } catch (Exception e) {
            ErrorReporter.report(e);
            return 0;
        }
    }

    /**
     * Builds a new formatter on every call. Any failure, including a pattern the formatter
     * rejects, is reported and gives 0.
     */
    public static long parseToMillis(String time, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(time);
            return date.getTime();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(System.currentTimeMillis()), pattern);
    }

    public static int getCurrentYear() {
        return Integer.valueOf(formatDate(new Date(System.currentTimeMillis()), "yyyy"));
    }

    /**
     * 指定日期和结束日期相差天数，结束日期为空时取当前时间
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return
     */
    public static Long daysBetween(String start, String end) {
        if (TextUtils.isEmpty(start)) {
            return 0L;
        }

        // Only null is replaced by the current time; an empty end string fails to parse, so the
        // method returns 0.
        if (end == null) {
            end = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");//获取当前时间
        }

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        // Both strings must match "yyyy-MM-dd HH:mm:ss". On a parse failure the result is 0, as for
        // an empty start. The count uses elapsed milliseconds, not calendar
        // dates: from "2018-03-01 08:00:00" to "2018-03-03 07:00:00" is 47 hours, which gives 1 +
        // 1 = 2.
        try {
            Date startTime = DateUtil.parseDate(start, "yyyy-MM-dd HH:mm:ss");
            Date endTime = DateUtil.parseDate(end, "yyyy-MM-dd HH:mm:ss");
            startCalendar.setTime(startTime);
            endCalendar.setTime(endTime);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return 0L;
        }


        //加1是计算包含endTime当天，如果起始和截止时间为同一天算为1天
        return (endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000) + 1;


    }


    /**
     * 日期格式转换
     *
     * @param dateStr
     * @param pattern
     * @param toPattern
     * @return
     * @throws ParseException
     */
    public static String reformatDate(String dateStr, String pattern, String toPattern) throws ParseException {
        return DateUtil.formatDate(DateUtil.parseDate(dateStr, pattern), toPattern);
    }


    /**
     * 根据出生日期获得准确的年龄
     *
     * @param dateOfBirth 可以是 2018-03-15
     * @param pattern     出生日期格式，默认为 yyyy-MM-dd
     * @return
     * @throws IllegalArgumentException
     */
    public static int getAge(String dateOfBirth, String pattern, boolean exact) throws IllegalArgumentException, ParseException {

        // An empty pattern defaults to "yyyy-MM-dd"; a string that does not match the pattern
        // throws ParseException to the caller.
        pattern = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern;
        Date date = DateUtil.parseDate(dateOfBirth, pattern);

        Calendar now = Calendar.getInstance();
        // A birth moment later than now is rejected with IllegalArgumentException.
        if (now.getTime().before(date)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Today's fields must be read first, because the same Calendar is then reused to hold the
        // birth date.
        now.setTime(date);
        int bornYear = now.get(Calendar.YEAR);
        int bornMonth = now.get(Calendar.MONTH);
        int bornDay = now.get(Calendar.DAY_OF_MONTH);
        int age_tmp = nowYear - bornYear;
        //精确返回时满一岁才算，不足一岁算0岁
        if (exact) {
            // With exact set, one year is taken off while this year's birthday is still ahead.
            // Born on month 5 day 20 and checked on month 5 day 10 with a year gap of 18, the age
            // is 17; checked on month 6, it stays 18. Without exact, the plain year difference is
            // returned.
            if (nowMonth <= bornMonth) {
                if (nowMonth == bornMonth) {
                    if (nowDay < bornDay) {
                        age_tmp--;
                    }
                } else {
                    age_tmp--;
                }
            }
        }

        return age_tmp;
    }


}
