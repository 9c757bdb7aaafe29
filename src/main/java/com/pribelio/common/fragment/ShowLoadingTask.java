package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.showLoading() on the main thread.
 */
class ShowLoadingTask implements Runnable {

    private final BaseFragment host;

    ShowLoadingTask(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showLoading();
    }
}
