/*
 * Turns a timestamp in seconds into a relative label. It shows seconds under one minute, minutes
 * under 45 minutes, hours under a day, days under a week, and otherwise the "MM-dd" date.
 */
package com.pribelio.usereasyhin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgoUtils {
    public static String formatTimeAgo(long timeMills) {
        long currentTime = System.currentTimeMillis();
        String formatTime;
        // timeMills is multiplied by 1000, so callers must pass seconds; a future time gives a
        // negative duration and the label 1秒前.
        long duration = currentTime - timeMills * 1000;
        if (duration < 60l * 1000) {
            long second = toSeconds(duration);
            second = second > 0 ? second : 1l;
            formatTime = second + "秒前";
            return formatTime;
        }
        if (duration < 45l * 60 * 1000) {
            long minute = toMinutes(duration);
            minute = minute > 0 ? minute : 1l;
            formatTime = minute + "分钟前";
            return formatTime;
        }
        if (duration < 24l * 60 * 60 * 1000) {
            long hour = toHours(duration);
            // Each count is floored, with a minimum of 1. For example, 50 minutes ago is 3,000,000
            // ms, past the 45-minute limit; it floors to 0 hours and shows 1小时前.
            hour = hour > 0 ? hour : 1;
            formatTime = hour + "小时前";
            return formatTime;
        }
        if (duration < 7l * 24 * 60 * 60 * 1000) {
            long day = toDays(duration);
            day = day > 0 ? day : 1l;
            formatTime = day + "天前";
            return formatTime;
        }
        formatTime = new SimpleDateFormat("MM-dd").format(new Date(timeMills * 1000));
        return formatTime;
    }

    private static long toSeconds(long millis) {
        return millis / 1000l;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60l;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60l;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24;
    }
}
