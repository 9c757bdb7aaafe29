package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.showEmpty() on the main thread.
 */
class ShowEmptyTask implements Runnable {

    private final BaseFragment host;

    ShowEmptyTask(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showEmpty();
    }
}
