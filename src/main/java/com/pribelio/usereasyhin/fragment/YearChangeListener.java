package com.pribelio.usereasyhin.fragment;

import com.pribelio.usereasyhin.view.spinnerwheel.AbstractWheel;
import com.pribelio.usereasyhin.view.spinnerwheel.OnWheelChangedListener;

import java.util.Calendar;

/**
 * Fits the month wheel of QuestionPatientFragment to the chosen year. A baby's birth date cannot
 * lie ahead, so in the current year the months end at the current month; otherwise all 12 are
 * offered. The day wheel is then fitted to the month.
 */
class YearChangeListener implements OnWheelChangedListener {
    private final QuestionPatientFragment fragment;

    YearChangeListener(QuestionPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(fragment.yearItems[newValue].replace("年", ""));
        int monthCount = 12;
        if (fragment.babyRadio.isChecked() && year == now.get(Calendar.YEAR)) {
            monthCount = now.get(Calendar.MONTH) + 1;
        }
        int month = Math.min(fragment.monthWheel.getCurrentItem(), monthCount - 1);
        fragment.monthAdapter.setItems(fragment.monthItems(monthCount));
        fragment.monthWheel.setViewAdapter(fragment.monthAdapter);
        fragment.monthWheel.setCurrentItem(month);
        MonthChangeListener.fitDays(fragment);
    }
}
