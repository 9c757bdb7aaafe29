package com.pribelio.common.entity;

/**
 * Posted on the event bus when new messages arrived from a doctor: the tab that lists that
 * doctor, 0 for private doctors and 1 for the others.
 */
public class TabEvent {
    private final int tabIndex;

    public TabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
