package com.pribelio.usereasyhin.view.ptr;

/**
 * Receives the pull-to-refresh states, so a header view can show them.
 */
public interface PtrUIHandler {

    /** The header is back at rest, fully hidden. */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header moved. offset is how far it shows, in pixels; refreshable is true once a release
     * would start a refresh.
     */
    void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight, boolean refreshable);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
