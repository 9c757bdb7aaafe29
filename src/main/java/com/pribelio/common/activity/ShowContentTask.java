/*
 * Keeps a reference to the host activity until the task runs, then forwards the call to it without
 * checking the host's state.
 */
package com.pribelio.common.activity;

/**
 * Runs PribeLioBaseActivity.showContent() on the main thread.
 */
class ShowContentTask implements Runnable {

    private final PribeLioBaseActivity host;

    ShowContentTask(PribeLioBaseActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showContent();
    }
}
