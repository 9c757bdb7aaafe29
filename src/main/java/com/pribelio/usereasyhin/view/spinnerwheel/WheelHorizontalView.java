package com.pribelio.usereasyhin.view.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel whose items run from left to right; the current item sits in the middle.
 */
public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context) {
        super(context, null);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
