package com.pribelio.usereasyhin.ui.wheel;

/**
 * Told when the user starts scrolling a WheelView and when it has come to rest on an item.
 */
public interface OnWheelChangedListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
