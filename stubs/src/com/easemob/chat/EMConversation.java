// Stand-in for the Easemob chat SDK's EMConversation (not served by any registry).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages exchanged with one peer. All of them are stored; the loaded part (what
 * getAllMessages shows) is the newest page after loading and grows as older pages are loaded.
 */
public class EMConversation {

    private final List<EMMessage> stored = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation() {
    }

    /** Adds a message unless it is already held. */
    public synchronized void addMessage(EMMessage message) {
        if (stored.contains(message)) {
            return;
        }
        stored.add(message);
        loaded.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return loaded;
    }

    public synchronized EMMessage getMessage(int position) {
        return loaded.get(position);
    }

    public synchronized int getMsgCount() {
        return loaded.size();
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.unread = false;
        }
    }

    /** Loads up to pageSize stored messages older than startMsgId in front of the loaded ones. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        List<EMMessage> page = new ArrayList<EMMessage>();
        for (int i = end - 1; i >= 0 && page.size() < pageSize; i--) {
            EMMessage message = stored.get(i);
            if (!loaded.contains(message)) {
                page.add(message);
            }
        }
        Collections.reverse(page);
        loaded.addAll(0, page);
        return page;
    }

    public synchronized void removeMessage(String msgId) {
        int index = indexOf(msgId);
        if (index >= 0) {
            loaded.remove(stored.remove(index));
        }
    }

    /** Keeps only the newest pageSize messages loaded, as after reading the store anew. */
    synchronized void reload(int pageSize) {
        loaded.clear();
        loaded.addAll(stored.subList(Math.max(0, stored.size() - pageSize), stored.size()));
    }

    synchronized EMMessage find(String msgId, EMMessage.Direct direct) {
        for (EMMessage message : stored) {
            if (message.getMsgId().equals(msgId) && message.direct == direct) {
                return message;
            }
        }
        return null;
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
