package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.showError() on the main thread.
 */
class ShowErrorTask implements Runnable {

    private final BaseFragment host;

    ShowErrorTask(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showError();
    }
}
