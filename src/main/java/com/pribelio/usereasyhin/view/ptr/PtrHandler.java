package com.pribelio.usereasyhin.view.ptr;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and starts the refresh's work.
 */
public interface PtrHandler {

    /** Asked on each downward pull while the header is closed. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The header has reached its refreshing place; the owner loads and then calls refreshComplete. */
    void onRefreshBegin(PtrFrameLayout frame);
}
