package com.pribelio.common.utils;

/**
 * Appends one encoded record to the current record file, off the main thread.
 */
class RecordWriteTask implements Runnable {

    private final UserOperationRecord record;
    private final byte[] recordBuffer;

    RecordWriteTask(UserOperationRecord record, byte[] recordBuffer) {
        this.record = record;
        this.recordBuffer = recordBuffer;
    }

    @Override
    public void run() {
        record.write(recordBuffer);
    }
}
