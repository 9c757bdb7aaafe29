/*
 * Captures the title and the right-hand title when the task is built, and passes both unchanged to
 * the fragment's setStateText when it runs.
 */
package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.setStateText() on the main thread.
 */
class SetStateTextTask implements Runnable {

    private final BaseFragment host;
    private final String title;
    private final String titleRight;

    SetStateTextTask(BaseFragment host, String title, String titleRight) {
        this.host = host;
        this.title = title;
        this.titleRight = titleRight;
    }

    @Override
    public void run() {
        host.setStateText(title, titleRight);
    }
}
