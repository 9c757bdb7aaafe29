package com.pribelio.usereasyhin.event;

/**
 * Asks the encyclopedia to switch to tab tabIndex.
 */
public class TabSwitchEvent {
    public int tabIndex;

    public TabSwitchEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
