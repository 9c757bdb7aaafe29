package com.pribelio.usereasyhin.manager;

import android.database.Cursor;
import android.os.SystemClock;

import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConversationDao;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.entity.EHOrder;

import java.util.List;

/**
 * The fast (picture-text) consults: stored in the CONVERSATION table, one row per conversation id
 * (getConsultId), plus the conversation in progress and its order, kept in memory. Rows are
 * grouped by consulter (the consulter_id column); the unread count is in unread_message_count
 * (getSendStatus) and the server's update time in last_update_time (getDoctorId).
 */
public class ConversationManager {

    private static Conversation currentConversation;
    private static long currentReceivedAt;
    private static EHOrder currentOrder;

    private static ConversationDao dao() {
        return DatabaseHelper.getDaoSession().getConversationDao();
    }

    public static synchronized Conversation getCurrentConversation() {
        return currentConversation;
    }

    /** Saves the conversation from the server and makes it the one in progress. */
    public static synchronized void updateConversation(Conversation conversation) {
        currentConversation = saveConversation(conversation);
        currentReceivedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void clearCurrent() {
        currentConversation = null;
        currentOrder = null;
    }

    public static synchronized EHOrder getCurrentOrder() {
        return currentOrder;
    }

    public static synchronized void setCurrentOrder(EHOrder order) {
        currentOrder = order;
    }

    /**
     * Time left on the countdown of the conversation in progress: the doctor's time to take it
     * while waiting (state 1), else the consult's own countdown, less the time since it arrived.
     */
    public static synchronized long getRemainingCountdownMillis() {
        if (currentConversation == null) {
            return 0;
        }
        long countdown = currentConversation.getConsultType() == 1
                ? currentConversation.getDoctorAdmissionsCountdown() : currentConversation.getTime();
        return countdown - (SystemClock.elapsedRealtime() - currentReceivedAt);
    }

    public static synchronized Conversation loadConversation(long conversationId) {
        return dao().queryBuilder()
                .where(ConversationDao.Properties.ConversationId.eq(conversationId))
                .limit(1).unique();
    }

    /**
     * Inserts the conversation, or writes it over the stored row with the same conversation id.
     * An unread count the server did not send keeps the stored one. Returns the saved object.
     */
    public static synchronized Conversation saveConversation(Conversation conversation) {
        Conversation stored = loadConversation(conversation.getConsultId());
        if (stored == null) {
            conversation.setRecordId(null);
            if (conversation.getSendStatus() == null) {
                conversation.setSendStatus(0);
            }
            dao().insert(conversation);
        } else {
            conversation.setRecordId(stored.getRecordId());
            if (conversation.getSendStatus() == null) {
                conversation.setSendStatus(stored.getSendStatus());
            }
            dao().update(conversation);
        }
        if (currentConversation != null && currentConversation.getConsultId() == conversation.getConsultId()) {
            currentConversation = conversation;
        }
        return conversation;
    }

    public static synchronized void saveAll(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            saveConversation(conversation);
        }
    }

    /** The consulter's conversations, newest update first. */
    public static synchronized List<Conversation> queryConversations(int consulterId, int consulterType) {
        return dao().queryBuilder()
                .where(ConversationDao.Properties.ConsulterId.eq(consulterId))
                .orderDesc(ConversationDao.Properties.LastUpdateTime)
                .list();
    }

    public static synchronized int sumUnread() {
        return (int) queryLong("SELECT SUM(" + ConversationDao.Properties.UnreadMessageCount.columnName
                + ") FROM " + ConversationDao.TABLENAME);
    }

    public static synchronized int sumUnreadByType(int consulterId, int consulterType) {
        return (int) queryLong("SELECT SUM(" + ConversationDao.Properties.UnreadMessageCount.columnName
                + ") FROM " + ConversationDao.TABLENAME + " WHERE "
                + ConversationDao.Properties.ConsulterId.columnName + " = ?", String.valueOf(consulterId));
    }

    /** The oldest update time among the consulter's conversations, 0 when there are none. */
    public static synchronized long getMinTime(int consulterId, int consulterType) {
        return queryLong("SELECT MIN(" + ConversationDao.Properties.LastUpdateTime.columnName
                + ") FROM " + ConversationDao.TABLENAME + " WHERE "
                + ConversationDao.Properties.ConsulterId.columnName + " = ?", String.valueOf(consulterId));
    }

    /** The newest update time of all stored conversations, 0 when there are none. */
    public static synchronized long getLatestTime() {
        return queryLong("SELECT MAX(" + ConversationDao.Properties.LastUpdateTime.columnName
                + ") FROM " + ConversationDao.TABLENAME);
    }

    private static long queryLong(String sql, String... args) {
        Cursor cursor = dao().getDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
