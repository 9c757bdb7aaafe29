/*
 * Keeps the day wheel of the patient form in step with the year and month wheels. fitDays is
 * shared: this listener calls it when the month moves, and YearChangeListener calls it after
 * refitting the months. It reads both wheels, rebuilds the day items and restores the nearest
 * valid day.
 */
package com.pribelio.usereasyhin.fragment;

import com.pribelio.usereasyhin.view.spinnerwheel.AbstractWheel;
import com.pribelio.usereasyhin.view.spinnerwheel.OnWheelChangedListener;

import java.util.Calendar;

/**
 * Fits the day wheel of QuestionPatientFragment to the chosen year and month: the month's day
 * count, or up to today for a baby's birth date in the current month.
 */
class MonthChangeListener implements OnWheelChangedListener {
    private final QuestionPatientFragment fragment;

    MonthChangeListener(QuestionPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        fitDays(fragment);
    }

    static void fitDays(QuestionPatientFragment fragment) {
        Calendar now = Calendar.getInstance();
        // Year labels carry a "年" suffix, which is stripped before parsing.
        int year = Integer.parseInt(fragment.yearItems[fragment.yearWheel.getCurrentItem()].replace("年", ""));
        // The wheel index is used directly as the Calendar month, so index 0 is January.
        int month = fragment.monthWheel.getCurrentItem();
        Calendar chosen = Calendar.getInstance();
        // clear drops the current time fields, so getActualMaximum depends only on year and month.
        chosen.clear();
        chosen.set(year, month, 1);
        int dayCount = chosen.getActualMaximum(Calendar.DATE);
        // A birth date cannot lie after today, so with today the 12th only 12 days are offered.
        if (fragment.babyRadio.isChecked() && year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH)) {
            dayCount = now.get(Calendar.DATE);
        }
        // Keeps the day index in range, e.g. day 31 (index 30) moving to a 30-day month becomes
        // index 29.
        int day = Math.min(fragment.dayWheel.getCurrentItem(), dayCount - 1);
        fragment.dayAdapter.setItems(fragment.dayItems(dayCount));
        fragment.dayWheel.setViewAdapter(fragment.dayAdapter);
        fragment.dayWheel.setCurrentItem(day);
    }
}
