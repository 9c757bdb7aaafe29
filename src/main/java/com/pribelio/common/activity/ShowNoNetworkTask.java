/*
 * Keeps a reference to the host activity until the task runs, then forwards the call to it without
 * checking the host's state.
 */
package com.pribelio.common.activity;

/**
 * Runs PribeLioBaseActivity.showNoNetwork() on the main thread.
 */
class ShowNoNetworkTask implements Runnable {

    private final PribeLioBaseActivity host;

    ShowNoNetworkTask(PribeLioBaseActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showNoNetwork();
    }
}
