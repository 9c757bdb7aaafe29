/*
 * The message is captured when the task is built and passed unchanged to the host when the task
 * runs. The host reference is held until then.
 */
package com.pribelio.common.activity;

/**
 * Runs PribeLioBaseActivity.showErrorMessage() on the main thread.
 */
class ShowErrorMessageTask implements Runnable {

    private final PribeLioBaseActivity host;
    private final String message;

    ShowErrorMessageTask(PribeLioBaseActivity host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public void run() {
        host.showErrorMessage(message);
    }
}
