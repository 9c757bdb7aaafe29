package com.pribelio.usereasyhin.view.multi_image_selector;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting shared by the screens. Millisecond arguments are named millis, second
 * arguments seconds.
 */
public class DateFormatHelper {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String CHINESE_DATE = "yyyy年MM月dd日";

    /**
     * The same helper under the name some callers use.
     */
    public static final class TimeFormatter extends DateFormatHelper {
        private TimeFormatter() {
        }
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Date of a record row: "HH:mm" for today, "MM-dd" for this year, else "yyyy-MM-dd".
     */
    public static String format(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000L);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatTime(seconds * 1000L, DATE);
        }
        if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(seconds * 1000L, "HH:mm");
        }
        return formatTime(seconds * 1000L, "MM-dd");
    }

    public static String formatDate(long millis) {
        return formatTime(millis, DATE);
    }

    public static String formatDateAfterDays(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatTime(calendar.getTimeInMillis(), DATE);
    }

    /**
     * Day of the week, e.g. "星期二".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }

    /**
     * toChinese true turns a "yyyy-MM-dd" date into "yyyy年MM月dd日"; false turns it back. Text in
     * neither form is returned as given.
     */
    public static String formatDate(String date, boolean toChinese) {
        String from = toChinese ? DATE : CHINESE_DATE;
        long millis = parseTime(date, from);
        if (millis == 0) {
            return date;
        }
        return formatTime(millis, toChinese ? CHINESE_DATE : DATE);
    }

    /**
     * Countdown text: "HH:mm:ss" from one hour up, else "mm:ss".
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * Milliseconds of the text in the pattern; 0 for empty or unreadable text.
     */
    public static long parseTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time.
     */
    public static long toTimeMillis(String time) {
        return parseTime(time, DATE_TIME);
    }

    /**
     * Seconds of a "yyyy-MM-dd HH:mm:ss" time.
     */
    public static long toSeconds(String time) {
        return toTimeMillis(time) / 1000L;
    }

    public static String today() {
        return formatTime(System.currentTimeMillis(), DATE);
    }

    /**
     * The current time as text that getElapsedTime reads back.
     */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), DATE_TIME);
    }

    /**
     * Whole minutes since a time written by getCurrentTime; Long.MAX_VALUE when there is none.
     */
    public static long getElapsedTime(String time) {
        long millis = toTimeMillis(time);
        if (millis == 0) {
            return Long.MAX_VALUE;
        }
        return (System.currentTimeMillis() - millis) / 60000L;
    }
}
