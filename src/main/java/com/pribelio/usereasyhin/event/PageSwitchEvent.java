package com.pribelio.usereasyhin.event;

/**
 * Asks the home screen to switch to page pageIndex, and to sub-page subIndex where given.
 */
public class PageSwitchEvent {
    public int pageIndex;
    public int subIndex;

    public PageSwitchEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public PageSwitchEvent(int pageIndex, int subIndex) {
        this.pageIndex = pageIndex;
        this.subIndex = subIndex;
    }
}
