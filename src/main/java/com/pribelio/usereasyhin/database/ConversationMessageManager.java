package com.pribelio.usereasyhin.database;

import android.database.Cursor;

import java.util.List;

/**
 * The messages of the fast consults, in the CONVERSATION_MESSAGE table. A message written here
 * has only a local row id until the server gives it a message id; messages from the server are
 * matched by that message id.
 */
public class ConversationMessageManager {

    private static ConversationMessageDao dao() {
        return DatabaseHelper.getDaoSession().getConversationMessageDao();
    }

    /** Stores a new message and returns it with its row id set. */
    public static synchronized ConversationMessage save(ConversationMessage message) {
        message.setId(null);
        dao().insert(message);
        return message;
    }

    /** Writes the message over its row (by row id, else by message id), or adds it. */
    public static synchronized void saveOrUpdate(ConversationMessage message) {
        if (message.getId() == null && message.getMessageId() > 0) {
            ConversationMessage stored = findByMessageId(message.getMessageId());
            if (stored != null) {
                message.setId(stored.getId());
            }
        }
        if (message.getId() == null) {
            dao().insert(message);
        } else {
            dao().update(message);
        }
    }

    public static synchronized void update(ConversationMessage message) {
        saveOrUpdate(message);
    }

    public static synchronized void saveAll(List<ConversationMessage> messages) {
        for (ConversationMessage message : messages) {
            saveOrUpdate(message);
        }
    }

    /** The conversation's messages in the order they were sent. */
    public static synchronized List<ConversationMessage> findByConversation(long conversationId) {
        return dao().queryBuilder()
                .where(ConversationMessageDao.Properties.ConversationId.eq(conversationId))
                .orderAsc(ConversationMessageDao.Properties.SendTime)
                .list();
    }

    /** The highest message id received from the server, 0 when there is none. */
    public static synchronized long getMaxMessageId() {
        Cursor cursor = dao().getDatabase().rawQuery("SELECT MAX(" + ConversationMessageDao.Properties.MessageId.columnName
                + ") FROM " + ConversationMessageDao.TABLENAME, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The conversation's newest message, or null. */
    public static synchronized ConversationMessage findLatest(long conversationId) {
        return dao().queryBuilder()
                .where(ConversationMessageDao.Properties.ConversationId.eq(conversationId))
                .orderDesc(ConversationMessageDao.Properties.SendTime)
                .limit(1).unique();
    }

    private static ConversationMessage findByMessageId(long messageId) {
        return dao().queryBuilder()
                .where(ConversationMessageDao.Properties.MessageId.eq(messageId))
                .limit(1).unique();
    }
}
