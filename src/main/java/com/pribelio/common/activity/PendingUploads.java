package com.pribelio.common.activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The local ids of chat messages whose file is still being uploaded.
 */
public class PendingUploads {

    private static final Set<Long> pending = new HashSet<Long>();

    public static synchronized void add(long msgId) {
        pending.add(msgId);
    }

    /**
     * Called once the upload of the message finished and the message was sent.
     */
    public static synchronized void remove(long msgId) {
        pending.remove(msgId);
    }
}
