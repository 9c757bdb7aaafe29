/*
 * Builds and maintains time slots for appointments. buildTimeTags cuts one day between
 * dayStartTime and dayEndTime into fixed-length AppointTimeTag slots and rates each with
 * getSlotStatus against the current time and the available and used lists of an AppointTime;
 * updateSelection then moves the selected style among those tags. Date strings pass through
 * parseDateTime and formatDateTime in the "yyyy-MM-dd HH:mm:ss" pattern. The remaining helpers
 * produce day labels and pad or reorder baby lists for display.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.AppointTime;
import com.pribelio.usereasyhin.entity.AppointTimeTag;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import java.util.ArrayList;
import java.util.List;

public class AppointTimeUtils {

    private static String dayStartTime = "08:00";
    private static String dayEndTime = "22:00";
    /**
     * Minimum lead time of 1,800,000 ms: a slot starting sooner than this after the current time
     * is never marked available.
     */
    private static long thirtyMinutesMillis = 30l * 60 * 1000 ;

    public static final String[] dayNames = new String[] { "今天", "明天", "后天" };

    /**
     * Steps from 08:00 to 22:00 of dateStr by intervalMinutes, which must be positive or the loop
     * never ends. A slot is added whenever it starts before the end time: 30 minutes yields 28
     * slots, while 50 yields 17, the last running from 21:20 to 22:10.
     */
    public static List<AppointTimeTag> buildTimeTags(int intervalMinutes, String dateStr, AppointTime appointTime) {
        long dateStartMillis = AppointTimeUtils.parseDateTime(AppointTimeUtils.joinDateTime(dateStr, dayStartTime));
        long dateEndMillis = AppointTimeUtils.parseDateTime(AppointTimeUtils.joinDateTime(dateStr, dayEndTime));
        long millis = intervalMinutes * 60 * 1000;
        List<AppointTimeTag> tags = new ArrayList<>();
        while (dateStartMillis < dateEndMillis) {
            AppointTimeTag tag = new AppointTimeTag();
            int style = AppointTimeUtils.getSlotStatus(dateStartMillis, millis, appointTime.getCurrentTime(), appointTime.getAvailableTimeList(), appointTime.getUsedTimeList());
            tag.setDateStyle(style);
            tag.setStartMills(dateStartMillis);
            tag.setDate(formatHourMinute(dateStartMillis) + "~" + formatHourMinute(dateStartMillis + millis));
            dateStartMillis += millis;
            tag.setEndMills(dateStartMillis);
            tags.add(tag);
        }
        return tags;
    }

    public static Long parseDateTime(String date) {
        return DateFormatHelper.TimeFormatter.parseTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTime(long millis) {
        return DateFormatHelper.TimeFormatter.formatTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMonthDay(long millis) {
        return DateFormatHelper.TimeFormatter.formatTime(millis, "MM月dd日");
    }

    public static String joinDateTime(String dateStr, String time) {
        return dateStr + " " + time + ":00";
    }

    public static String formatHourMinute(long millis) {
        // Characters 11 to 15 of the full pattern are the HH:mm part.
        return formatDateTime(millis).substring(11, 16);
    }

    /**
     * The date of dateMillis followed by the next two days, in formatDate's format.
     */
    public static String[] formatDateVariants(long dateMillis) {
        return new String[] { DateFormatHelper.TimeFormatter.formatDate(dateMillis),
                DateFormatHelper.TimeFormatter.formatDateAfterDays(dateMillis, 1), DateFormatHelper.TimeFormatter.formatDateAfterDays(dateMillis, 2) };
    }

    /*
     * Returns 2 when the slot is already booked, 0 when it starts at least thirty minutes
     * from now and matches an available time, and -1 otherwise.
     */
    public static int getSlotStatus(long currentStartMills, long intervalTimeMills, long currentTimeMills,
            List<AppointTime.TimeEntity> availableTimeList, List<AppointTime.TimeEntity> usedTimeList) {
        int state = -1;
        long currentEndMills = currentStartMills + intervalTimeMills;
        if (currentStartMills >= thirtyMinutesMillis + currentTimeMills) {
            for (int i = 0; i < availableTimeList.size(); i++) {
                long startMills = AppointTimeUtils.parseDateTime(availableTimeList.get(i).getStartTime());
                long endMills = AppointTimeUtils.parseDateTime(availableTimeList.get(i).getEndTime());
                // An available entry matches when either its start or its end lines up with this
                // slot, and the first such match ends the search.
                if (startMills == currentStartMills || endMills == currentEndMills) {
                    state = 0;
                    break;
                } else if (currentStartMills - startMills == 20 * 60 * 1000 && i != availableTimeList.size() - 1) {
                    int j = i + 1;
                    long nextStartMills = AppointTimeUtils.parseDateTime(availableTimeList.get(j).getStartTime());
                    if (nextStartMills - currentStartMills == 10 * 60 * 1000) {
                        state = 0;
                    }
                }
            }
        }
        // Bookings are checked regardless of the lead time and override any earlier result.
        for (int i = 0; i < usedTimeList.size(); i++) {
            long startMills = AppointTimeUtils.parseDateTime(usedTimeList.get(i).getStartTime());
            if (startMills == currentStartMills) {
                state = 2;
                break;
            }
        }
        return state;
    }

    /**
     * Replaces dst's contents with src's element references, not copies of the tags; either list
     * being null leaves dst untouched.
     */
    public static void copyTags(List<AppointTimeTag> dst, List<AppointTimeTag> src) {
        if (dst == null || src == null) {
            return;
        }
        dst.clear();
        int count = src.size();
        for (int i = 0; i < count; i++) {
            dst.add(src.get(i));
        }
    }

    /**
     * dayDiff counts whole days from midnight of dayMillis's date up to currentMills and indexes
     * dayNames. For example, currentMills 30 hours after that midnight gives 1 and the second
     * name, while three or more days gives null.
     */
    public static String dayLabelFor(long dayMillis, long currentMills) {
        String dateStr = DateFormatHelper.TimeFormatter.formatDate(dayMillis);
        long dayZeroClockMills = parseDateTime(joinDateTime(dateStr, "00:00"));
        long diff = currentMills - dayZeroClockMills;
        int dayDiff = (int)(diff / (24 * 60 * 60 * 1000));
        if (dayDiff < dayNames.length) {
            return dayNames[dayDiff];
        }
        return null;
    }

    /**
     * Labels in "MM月dd日" form for currentMills and the two following 24-hour offsets.
     */
    public static String[] nextThreeDays(long currentMills) {
        long millis = 24 * 60 * 60 * 1000;
        String[] result = new String[3];
        for (int i = 0; i < result.length; i++) {
            result[i] = formatMonthDay(currentMills + millis * i);
        }
        return result;
    }

    //remove old chose day tag
    public static void updateSelection(long currentMills, List<AppointTimeTag> tags) {
        int count = tags.size();
        for (int i = 0; i < count; i++) {
            if (tags.get(i).getDateStyle() == 1 && tags.get(i).getStartMills() != currentMills) {
                tags.get(i).setDateStyle(0);
            }
            if (tags.get(i).getDateStyle() == 0 && tags.get(i).getStartMills() == currentMills) {
                tags.get(i).setDateStyle(1);
            }
        }
    }

    /**
     * More than three babies gives the list, then -1 placeholders, then a closing 0 entry, eight
     * items in all for up to seven babies; five babies get two placeholders. Three or fewer gives
     * a leading 0 entry and the babies reversed, so [b1, b2] becomes [0, b2, b1].
     */
    public static void arrangeBabies(List<Baby> allBabies, List<Baby> shownBabies) {
        if (allBabies.size() > 3) {
            fillBabyList(shownBabies, allBabies);
        } else {
            fillBabyListReversed(shownBabies, allBabies);
        }
    }

    private static void fillBabyList(List<Baby> destList, List<Baby> sourceList) {
        destList.clear();
        destList.addAll(sourceList);
        for (int i = 0; i < 8 - sourceList.size() - 1; i++) {
            destList.add(new Baby(-1l));
        }
        destList.add(new Baby( 0l));
    }

    private static void fillBabyListReversed(List<Baby> destList, List<Baby> sourceList) {
        destList.clear();
        destList.add(new Baby( 0l));
        for (int i = sourceList.size() - 1; i >= 0; i--) {
            destList.add(sourceList.get(i));
        }
    }

}
