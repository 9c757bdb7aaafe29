/*
 * Captures the code, the title and the right-hand title when the task is built, and passes all
 * three unchanged to the fragment's setStateTextWithCode when it runs.
 */
package com.pribelio.common.fragment;

/**
 * Runs BaseFragment.setStateTextWithCode() on the main thread.
 */
class SetStateTextWithCodeTask implements Runnable {

    private final BaseFragment host;
    private final int code;
    private final String title;
    private final String titleRight;

    SetStateTextWithCodeTask(BaseFragment host, int code, String title, String titleRight) {
        this.host = host;
        this.code = code;
        this.title = title;
        this.titleRight = titleRight;
    }

    @Override
    public void run() {
        host.setStateTextWithCode(code, title, titleRight);
    }
}
