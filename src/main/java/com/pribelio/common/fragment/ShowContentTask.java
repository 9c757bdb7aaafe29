package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.showContent() on the main thread.
 */
class ShowContentTask implements Runnable {

    private final BaseFragment host;

    ShowContentTask(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showContent();
    }
}
