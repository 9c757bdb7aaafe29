/*
 * Shows a three-wheel year, month and day picker and reports the chosen date to a listener.
 * onCreate reads an optional year range from the arguments. initViews fills the year and month
 * wheels, wires the scroll listeners, moves the wheels to today's date and reports that date once.
 * Whenever the year or month wheel stops, updateDays rebuilds the day wheel for that month before
 * notifyDateSelected reads all three wheels. The day adapter only exists after updateDays has run,
 * so notifyDateSelected depends on restoreDate having called it first.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.StringWheelAdapter;
import com.pribelio.usereasyhin.ui.wheel.WheelView;
import com.pribelio.usereasyhin.ui.wheel.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择 ， 可设置 起始年份 ，结束年份
 */
public class DatePickerFragment extends UserBaseFragment {
    /**
     * -1 means no range was given, and initViews then falls back to the default 30-year list; the
     * range is used only when both years differ from -1.
     */
    private int startYear = -1;
    private int endYear = -1;
    private String[] years;
    private String[] months;
    private String[] days;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private StringWheelAdapter yearAdapter;
    private StringWheelAdapter monthAdapter;
    private StringWheelAdapter dayAdapter;
    /**
     * Holds the last reported date in dashed form; initViews seeds it with today's date before
     * restoreDate reads it back.
     */
    private String selectedDate;
    /**
     * May stay null, in which case notifyDateSelected only updates selectedDate.
     */
    public OnDateSelectedListener listener;

    public static DatePickerFragment newInstance(int startYear, int endYear) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", startYear);
        // The end year is stored under its own key, and onCreate must read it back with that same
        // key.
        bundle.putInt("", endYear);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both years stay -1, which selects the default year list.
        if (null != arguments) {
            startYear = arguments.getInt("from");
            endYear = arguments.getInt("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built and wired only when detachContentView() returns null; otherwise the
        // wheels keep their earlier state.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_date_picker, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        yearWheel = (WheelView) view.findViewById(R.id.dialog_wheel_view_year);
        monthWheel = (WheelView) view.findViewById(R.id.dialog_wheel_view_month);
        dayWheel = (WheelView) view.findViewById(R.id.dialog_wheel_view_day);
        setupWheel(yearWheel);
        setupWheel(monthWheel);
        setupWheel(dayWheel);
        // SimpleDateFormat yields zero-padded parts, which still match the unpadded wheel items
        // because indexOf compares parsed integers.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] curDate = selectedDate.split("-");
        String curYear = curDate[0];
        if (startYear == -1 || endYear == -1) {
            years = new String[30];//默认加载 30个年份
            for (int i = 0; i < years.length; i++) {
                // Starts one year before the current one, so for current year Y the list runs from
                // Y-1 to Y+28.
                years[i] = String.valueOf(Integer.parseInt(curYear) + i - 1);
            }
        } else {
            // The range is inclusive, so startYear 10 and endYear 12 give the three items 10, 11
            // and 12; endYear must be at least startYear for the wheel to have any entries.
            years = new String[endYear - startYear + 1];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(startYear + i);
            }
        }
        yearAdapter = new StringWheelAdapter(getActivity(), years);
        yearWheel.setViewAdapter(yearAdapter);

        //months
        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        monthAdapter = new StringWheelAdapter(getActivity(), months);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Month length depends on the year and month, so the day wheel is rebuilt before
                // the new date is reported.
                updateDays();
                notifyDateSelected();
            }
        });
        yearWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDays();
                notifyDateSelected();
            }
        });
        dayWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Changing the day does not change how many days there are, so only the report is
                // needed.
                notifyDateSelected();
            }
        });
        // Must run before notifyDateSelected, because restoreDate is what first creates dayAdapter
        // through updateDays.
        restoreDate(selectedDate);
        notifyDateSelected();
    }

    /**
     * 设置一些通用的属性
     */
    private void setupWheel(WheelView wheelView) {
        wheelView.setWheelBackground(android.R.color.transparent);
        wheelView.setDrawShadows(false);
        wheelView.setVisibleItems(5);//设置只显示5个条目
    }

    /**
     * Reads the current item of each wheel, pads month and day to two digits and stores the result
     * in selectedDate. The listener gets both that form and a copy with both dashes removed; for
     * items 10, 3 and 5 this gives 10-03-05 and 100305.
     */
    private void notifyDateSelected() {
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(yearAdapter.getItemText(yearWheel.getCurrentItem()));
        dateBuilder.append("-");
        dateBuilder.append(padTwoDigits(monthAdapter.getItemText(monthWheel.getCurrentItem())));
        dateBuilder.append("-");
        dateBuilder.append(padTwoDigits(dayAdapter.getItemText(dayWheel.getCurrentItem())));
        selectedDate = dateBuilder.toString();
        if (listener != null)
            listener.onDateSelected(selectedDate, dateBuilder.toString().replaceFirst("-", "").replace("-", "") + "");
    }

    private CharSequence padTwoDigits(CharSequence charSequence) {
        // null and any text of two or more characters pass through unchanged; only a single
        // character is prefixed, so 7 becomes 07.
        if (charSequence == null || charSequence.length() >= 2) {
            return charSequence;
        }
        return "0" + charSequence;
    }

    /**
     * @param date 年月日通过 '-'分割
     */
    private void restoreDate(String date) {
        // A date that does not split into exactly three parts is ignored, which leaves the wheels
        // at their first items.
        if (TextUtils.isEmpty(date) || date.split("-").length != 3) {
            return;
        }
        String[] dateArray = date.split("-");
        int y = indexOf(years, dateArray[0]);
        if (y == -1) {
            // Even when the year is not in the list, the day wheel must still be built so that
            // dayAdapter exists for the report that follows.
            updateDays();
            return;
        }
        yearWheel.setCurrentItem(y);
        int m = indexOf(months, dateArray[1]);
        if (m == -1) {
            return;
        }
        monthWheel.setCurrentItem(m);
        // Order matters: the month is set first so the day count matches it, and the day is set
        // last because updateDays resets the day wheel to its first item.
        updateDays();
        int d = indexOf(days, dateArray[2]);
        if (d == -1)
            return;
        dayWheel.setCurrentItem(d);
    }

    private void updateDays() {
        // Returns without rebuilding while the fragment is detached, because the adapter needs the
        // activity.
        if (getActivity() == null) {
            return;
        }
        StringBuilder selectDate = new StringBuilder();
        selectDate.append(yearAdapter.getItemText(yearWheel.getCurrentItem()));
        selectDate.append("-");
        selectDate.append(monthAdapter.getItemText(monthWheel.getCurrentItem()));
        LogUtils.d(selectDate.toString());
        // The count comes from DateUtil.getDaysNumber on an unpadded year-month text such as 10-2,
        // and the days are then numbered from 1 up to that count.
        days = new String[DateUtil.getDaysNumber(selectDate.toString())];
        LogUtils.d("days.length-->" + days.length);
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        dayAdapter = new StringWheelAdapter(getActivity(), days);
        dayWheel.setViewAdapter(dayAdapter);
        // Resetting the selection keeps it from pointing past the end of a shorter month.
        dayWheel.setCurrentItem(0);
    }

    /**
     * 查找函数
     *
     * @return 对应的索引
     */
    private int indexOf(String[] data, String item) {
        // Scans in order and returns the first match or -1. Both sides go through
        // Integer.parseInt, so 03 matches 3, and a non-numeric entry throws NumberFormatException.
        for (int i = 0; i < data.length; i++) {
            if (Integer.parseInt(data[i]) == Integer.parseInt(item)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {

        /**
         * selectedDate is the dashed form with zero-padded month and day; result_str holds the
         * same digits with no separators.
         */
        void onDateSelected(String selectedDate, String result_str);

    }
}
