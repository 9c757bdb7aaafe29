/*
 * Converts between date strings, epoch milliseconds and short relative-time labels, using
 * SimpleDateFormat and GregorianCalendar in the default time zone. Most helpers parse with the
 * yyyy-MM-dd pattern, so getCurrentDate yields today's local midnight, and getPregnantDay and
 * compareToCurrentTime measure their offsets from that midnight. When parsing fails, the stack
 * trace is printed and the calendar keeps the current time, so callers get a value based on now
 * instead of an exception.
 */
package com.pribelio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    private static final long SECOND = 1000;

    private static final long MINUTE = 60000;

    private static final long HOUR = 3600000;

    /**
     * 86,400,000 ms, the divisor for whole-day counts below.
     */
    private static final long DAY = HOUR * 24;

    private static final int MONTH = 60 * 60 * 24 * 30;

    private static final int YEAR = 60 * 60 * 24 * 365;

    private static final String DESCRIPTION_SECOND = "刚刚";

    private static final String DESCRIPTION_MINUTE = "分";

    private static final String DESCRIPTION_HOUR = "小时";

    private static final String DESCRIPTION_DAY = "天";


    public static String difference(long timeMillis) {
        return timeMillToDescription(System.currentTimeMillis() - timeMillis);
    }


    /**
     * Picks the largest unit that fits into the difference and truncates with integer division,
     * e.g. 5,400,000 ms (90 minutes) gives 1 followed by DESCRIPTION_HOUR. Anything under a
     * minute, including negative differences, gives DESCRIPTION_SECOND.
     */
    public static String timeMillToDescription(long difference) {
        String timeDescription = null;
        if (difference >= DAY) {
            timeDescription = difference / DAY + DESCRIPTION_DAY;
        }else if (difference >= HOUR) {
            timeDescription = difference / HOUR + DESCRIPTION_HOUR;
        } else if(difference >= MINUTE){
            timeDescription = difference / MINUTE + DESCRIPTION_MINUTE;
        }else {
            timeDescription = DESCRIPTION_SECOND;
        }
        return timeDescription;
    }


    /**
     * Only year and month are parsed, so the day falls on the first and the result is that month's
     * length, e.g. 29 for February of a leap year.
     */
    public static int getDaysNumber(String dateString) {
        Calendar ca = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        try {
            Date date = formatter.parse(dateString);
            ca.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, the calendar still holds now, so this returns the length of the
        // current month.
        return ca.getActualMaximum(Calendar.DAY_OF_MONTH);

    }


    public static long parseLongDate(String datastring, String pattern) {
        Calendar ca = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            Date date = formatter.parse(datastring);
            ca.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ca.getTimeInMillis();
    }

    public static long getCurrentDate() {
        return getCurrentDate("yyyy-MM-dd");
    }

    public static int getCurrentYear()
    {//获取当前年份
        String currentYear;
        SimpleDateFormat sdf = new   SimpleDateFormat("yyyy");
        currentYear=sdf.format(new Date());
        return Integer.parseInt(currentYear);
    }

    /**
     * The formatted string is parsed again with yyyy-MM-dd; with the default pattern this drops
     * the time of day and gives local midnight.
     */
    public static long getCurrentDate(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        return parseLongDate(dateString);
    }


    public static String parseDate(long time, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(time));
    }

    public static String getCurrentDateString(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(System.currentTimeMillis()));
    }


    public static long parseLongDate(String datastring) {
        return parseLongDate(datastring, "yyyy-MM-dd");
    }


    public static int getPregnantDay(String endDate) {
        return getPregnantDay(endDate, true);
    }


    /**
     * Treats endDate as day 280 of a 280-day count: 10 days before it gives 270, and 5 days after
     * it gives 285. With isJustAdult, results outside 1..294 become -1, and any exception (null or
     * malformed input) also gives -1.
     */
    public static int getPregnantDay(String endDate, boolean isJustAdult) {
        int pregnant = -1;
        try {
            long date = new SimpleDateFormat("yyyy-MM-dd").parse(endDate).getTime();
            long currentDate = getCurrentDate();
            int peroid = 280;
            if (date > currentDate) {
                pregnant = peroid - (int) ((date - currentDate) / DAY);
            } else {
                pregnant = (int) ((currentDate - date) / DAY) + peroid;
            }
            pregnant = isJustAdult && (pregnant <= 0 || pregnant > 294) ? -1 : pregnant;
        } catch (Exception e) {
            pregnant = -1;
        }
        return pregnant;
    }


    /**
     * Milliseconds from today's midnight to the parsed date; the result is positive for later
     * dates and 0 for today.
     */
    public static long compareToCurrentTime(String dateString){
        long currentDate = getCurrentDate();
        return parseLongDate(dateString) - currentDate;
    }

}
