package com.pribelio.usereasyhin.event;

/**
 * Posted to show the encyclopedia tab with the given extend id.
 */
public class ExtendIdEvent {
    private int extendId;

    public ExtendIdEvent(int extendId) {
        this.extendId = extendId;
    }

    public int getExtendId() {
        return extendId;
    }
}
