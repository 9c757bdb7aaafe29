/*
 * Bottom-sheet dialog with a single wheel of consecutive ages that reports the chosen one as text.
 * The constructor checks the range and stores it. setupWheel then builds the labels, finds the
 * index of the preselected age and wires the save button. The listener must be set before save is
 * pressed; without one the click does nothing and the dialog stays open.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.content.Context;
import android.view.View;

import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.StringWheelAdapter;
import com.pribelio.usereasyhin.ui.wheel.WheelView;

/**
 * 年龄选择
 */
public class AgePickerDialog extends BottomDialog2 {

    private OnAgeSelectedListener listener;

    private String[] ages;
    private int minAge, maxAge;
    private int selectedAge = -1;

    public AgePickerDialog(Context context, int selectedAge) {
        // The default range is 18 to 49 inclusive, which gives 32 entries.
        this(context, 18, 49, selectedAge);
    }

    public AgePickerDialog(Context context, int minAge, int maxAge, int selectedAge) {
        super(context);
        setContentView(R.layout.dialog_age_picker);

        // Equal bounds are allowed and give one entry. Only a reversed range throws, and it does
        // so after the content view is already set.
        if (maxAge < minAge) {
            throw new RuntimeException("Max age must be bigger than mini age!");
        }

        this.minAge = minAge;
        this.maxAge = maxAge;
        this.selectedAge = selectedAge;

        setupWheel();
    }

    private void setupWheel() {
        int selectedIndex = -1;
        ages = new String[maxAge - minAge + 1];

        // An out-of-range preselection becomes 26. If 26 is also outside the range, selectedIndex
        // stays -1 and is passed to the wheel as is.
        if (selectedAge < minAge || selectedAge > maxAge) {     // 默认选中26岁
            selectedAge = 26;
        }

        // Example with 18 to 49 and selectedAge 30: the labels run "18" to "49" and selectedIndex
        // ends at 12.
        for (int i = 0; i < ages.length; i++) {
            ages[i] = "" + (minAge + i);
            if (selectedAge == (minAge + i)) {
                selectedIndex = i;
            }
        }

        final WheelView wheel = (WheelView) findViewById(R.id.dialog_wheel_view);
        wheel.setWheelBackground(android.R.color.transparent);
        wheel.setDrawShadows(false);
        wheel.setVisibleItems(5);
        final StringWheelAdapter adapter = new StringWheelAdapter(getContext(), ages);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(selectedIndex);

        findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Reports the label text, not an int, so a caller that needs a number must
                    // parse it.
                    listener.onAgeSelected(adapter.getItemText(wheel.getCurrentItem()));
                    dismiss();
                }
            }
        });
    }

    public void setOnAgeSelectedListener(OnAgeSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnAgeSelectedListener {
        public void onAgeSelected(CharSequence age);
    }
}
