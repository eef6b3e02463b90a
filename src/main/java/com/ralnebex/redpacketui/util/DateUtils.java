/*
 * Formats a timestamp string for display relative to now. formatDisplayTime parses the text with
 * the full date-time pattern and then picks one of three outputs. It gives hour and minute for
 * today, month and day within the current year, and the full date otherwise. isToday and
 * isSameYear compare the parsed calendar's fields against a fresh Calendar for the present moment.
 */
package com.ralnebex.redpacketui.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String MONTH_PATTERN = "yyyy-MM";
    private static final String MONTH_DAY_PATTERN = "MM-dd";
    private static final String TIME_PATTERN = "HH:mm";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so January yields 0. This matches getMonth, which reads
        // the same field.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    private static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    private static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean isToday(Calendar calendar) {
        return getCurrentYear() == getYear(calendar)
                && getCurrentMonth() == getMonth(calendar)
                && getCurrentDay() == getDay(calendar);
    }

    private static boolean isSameYear(Calendar calendar) {
        return getCurrentYear() == getYear(calendar);
    }

    /**
     * Returns null for text that does not match the pattern. formatDisplayTime then echoes the
     * input unchanged.
     */
    private static Date parseDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * 将时间转为当天、当年、或更久三种格式，dateStr格式必须是{@link #DATE_TIME_PATTERN}
     */
    public static String formatDisplayTime(String dateStr) {
        // Null and empty input both yield an empty string.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        Date date = parseDate(dateStr);
        if (date == null) {
            return dateStr;
        }

        // Example: a timestamp at 14:05:09 today shows as 14:05. The same time on another day this
        // year shows in MM-dd form, and one from another year shows in yyyy-MM-dd form.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (isToday(calendar)) {
            return formatDate(date, TIME_PATTERN);
        }
        if (isSameYear(calendar)) {
            return formatDate(date, MONTH_DAY_PATTERN);
        }

        return formatDate(date, DATE_PATTERN);
    }

}
