/*
 * Bottom-sheet date picker with year, month and day wheels that reports the result as a yyyy-MM-dd
 * string. setupWheels fills the year and month wheels and rebuilds the day wheel whenever the year
 * or month wheel finishes scrolling. It finally preselects today's date. updateDays replaces the
 * day list rather than editing it: it builds a new array and adapter and resets the day wheel to
 * its first item, so days and dayAdapter match the wheel on screen. The save click reads all three
 * wheels and pads the month and day to two digits.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.StringWheelAdapter;
import com.pribelio.usereasyhin.ui.wheel.WheelView;
import com.pribelio.usereasyhin.ui.wheel.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerDialog extends BottomDialog2 {
    private String[] years;
    private String[] months;
    private String[] days;

    private OnDateSelectedListener listener;

    /**
     * -1 in either bound means no explicit range, and the year wheel then uses a default span
     * around the current year.
     */
    private int startYear = -1;
    private int endYear = -1;
    private StringWheelAdapter dayAdapter;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public DatePickerDialog(Context context, int startYear, int endYear) {
        super(context);
        setContentView(R.layout.dialog_date_picker2);
        this.startYear = startYear;
        this.endYear = endYear;
        setupWheels();
    }

    private void setupWheels() {
        yearWheel = (WheelView) findViewById(R.id.dialog_wheel_view_year);
        monthWheel = (WheelView) findViewById(R.id.dialog_wheel_view_month);
        dayWheel = (WheelView) findViewById(R.id.dialog_wheel_view_day);
        setupWheelStyle(yearWheel);
        setupWheelStyle(monthWheel);
        setupWheelStyle(dayWheel);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = format.format(new Date());
        String currentYear = nowTime.split("-")[0];

        // Both bounds must be set for the custom range. For example, bounds 10 apart give 11
        // years; if only one bound is set, the default span is used.
        if(startYear != -1 && endYear != -1){
            years = new String[endYear-startYear+1];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(startYear + i);
            }
        }else{
            // The default span is 30 years, starting one year before the current one: from current
            // minus 1 up to current plus 28.
            years = new String[30];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(Integer.parseInt(currentYear) + i - 1);
            }
        }
        final StringWheelAdapter yearAdapter = new StringWheelAdapter(getContext(), years);
        yearWheel.setViewAdapter(yearAdapter);

        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        final StringWheelAdapter monthAdapter = new StringWheelAdapter(getContext(), months);
        monthWheel.setViewAdapter(monthAdapter);

        // Both wheels share this listener. Only the end of a scroll triggers a rebuild, so the day
        // count follows the selected year and month.
        OnWheelChangedListener daysRefresher = new OnWheelChangedListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                CharSequence year = yearAdapter.getItemText(yearWheel.getCurrentItem());
                // The month is padded, so updateDays receives a string such as the year followed
                // by "-03".
                CharSequence month = padTwoDigits(monthAdapter.getItemText(monthWheel.getCurrentItem()));

                String current = year + "-" + String.valueOf(month);
                LogUtils.d("onScrollingFinished-->" + current);
                updateDays(current);
            }
        };
        monthWheel.addChangedListener(daysRefresher);
        yearWheel.addChangedListener(daysRefresher);

        // Fills the day wheel for the current month before anything is selected, so dayAdapter is
        // set before save can be pressed.
        updateDays(nowTime);

        findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    CharSequence year = yearAdapter.getItemText(yearWheel.getCurrentItem());
                    CharSequence month = monthAdapter.getItemText(monthWheel.getCurrentItem());
                    CharSequence day = dayAdapter.getItemText(dayWheel.getCurrentItem());
                    String date = year + "-" + (padTwoDigits(month)) + "-" + (padTwoDigits(day));
                    listener.onDateSelected(date);
                    dismiss();
                }
            }
        });
        // Runs last, after every adapter exists, so the indices it looks up refer to filled
        // wheels.
        setSelectedDate(nowTime);
    }

    /**
     * Moves the wheels to a yyyy-MM-dd date one part at a time and stops at the first part not
     * found. For example, a current year outside a custom range leaves all three wheels where they
     * were. The day wheel is rebuilt for the month before the day is looked up, because the number
     * of days depends on it.
     */
    private void setSelectedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        String[] split = date.split("-");
        if (split.length != 3) {
            return;
        }

        int indexY = indexOfValue(years,split[0]);
        if(indexY == -1){
            return;
        }
        yearWheel.setCurrentItem(indexY);

        int indexM = indexOfValue(months,split[1]);
        if(indexM == -1){
            return;
        }
        monthWheel.setCurrentItem(indexM);
        updateDays(date);

        int indexD = indexOfValue(days,split[2]);
        if(indexD == -1){
            return;
        }
        dayWheel.setCurrentItem(indexD);
    }

    /**
     * Compares numerically, so "03" matches "3". A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private int indexOfValue(String[] values,String target){
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if(Integer.parseInt(values[i]) == Integer.parseInt(target)){
                index = i;
                break;
            }
        }
        return index;
    }

    private CharSequence padTwoDigits(CharSequence s) {
        // "3" becomes "03", "12" stays as is and null stays null. Because one operand is a String,
        // '0' + s.toString() concatenates rather than adds.
        return null == s ? null : (s.length() < 2 ? '0' + s.toString() : s);
    }

    private void updateDays(String date) {
        int number = DateUtil.getDaysNumber(date);
        days = new String[number];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i+1);
        }
        dayAdapter = new StringWheelAdapter(getContext(), days);
        dayWheel.setViewAdapter(dayAdapter);
        // Any change of year or month resets the day to the first of the month.
        dayWheel.setCurrentItem(0);
    }

    private void setupWheelStyle(WheelView wv) {
        wv.setWheelBackground(android.R.color.transparent);
        wv.setDrawShadows(false);
        wv.setVisibleItems(5);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnDateSelectedListener {
        public void onDateSelected(CharSequence dateString);
    }
}
