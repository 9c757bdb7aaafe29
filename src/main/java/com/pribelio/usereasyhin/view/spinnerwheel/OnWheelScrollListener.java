package com.pribelio.usereasyhin.view.spinnerwheel;

/**
 * Told when a scroll of the wheel by the user has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingFinished(AbstractWheel wheel, int currentItem);
}
