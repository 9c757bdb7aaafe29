package com.pribelio.usereasyhin.view.spinnerwheel;

/**
 * Told each time the wheel's current item changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
