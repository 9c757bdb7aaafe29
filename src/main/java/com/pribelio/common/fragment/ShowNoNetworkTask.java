/*
 * Holds one fragment and, when run, calls its showNoNetwork method, so the call can be posted as a
 * plain Runnable.
 */
package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.showNoNetwork() on the main thread.
 */
class ShowNoNetworkTask implements Runnable {

    private final BaseFragment host;

    ShowNoNetworkTask(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showNoNetwork();
    }
}
