/*
 * Holds the current pregnancy progress in static fields and announces changes over EventBus. Week
 * changes post event 50 and day changes post 51, while the month-only and title setters post
 * nothing. computeBabyMonths derives the home patient's baby age in whole months, clamped to the
 * range 6 to 24.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 孕期进展信息
 */
public class PregnancyProgress {
    private static int week=0;
    private static String title;
    private static int month = 0;
    private static int day;

    public static int getWeek() {
        return week;
    }

    public static int getMonth() { return month; }

    public static void setWeek(int week) {
        PregnancyProgress.week = week;
        EventBus.getDefault().post(50);
    }

    /**
     * No event is posted here, so subscribers listening for 50 miss a month-only change.
     * setMonthAndWeek posts one.
     */
    public static void setMonth(int month) { PregnancyProgress.month = month; }

    /**
     * Both fields are written before the single event 50, so subscribers read the new week and
     * month together.
     */
    public static void setMonthAndWeek(int month , int week) {
        PregnancyProgress.week = week;
        PregnancyProgress.month = month;
        EventBus.getDefault().post(50);
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        PregnancyProgress.title = title;

    }

    public static int getDay() {
        return day;
    }

    public static void setDay(int day) {
        PregnancyProgress.day = day;
        EventBus.getDefault().post(51);
    }

    /**
     * Uses integer division by 30: babyDays 95 gives 3, which is raised to 6; 400 gives 13; 800
     * gives 26, which is lowered to 24. It returns 6 when there is no period data, no patients, or
     * no patient whose id matches homePatientId.
     */
    public static int computeBabyMonths() {
        PatientPeriod data = PatientPeriodManager.getPatientPeriod();
        if (data == null) {
            return 6;
        }
        List<PatientPeriod.Patient> patients = data.getPatientList();
        if (EHUtils.isListNotEmpty(patients)) {
            Iterator<PatientPeriod.Patient> iterator = patients.iterator();
            while (iterator.hasNext()) {
                PatientPeriod.Patient p = iterator.next();
                if (p.id == UserConfigHolder.getConfig().homePatientId) {
                    int months = p.babyDays / 30;
                    if (months < 6) {
                        return 6;
                    }
                    if (months > 24) {
                        return 24;
                    }
                    return months;
                }
            }
            return 6;
        }
        return 6;
    }
}
