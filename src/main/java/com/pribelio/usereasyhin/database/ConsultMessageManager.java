package com.pribelio.usereasyhin.database;

import java.util.List;

/**
 * The messages of the message consults, in the CONSULT_MESSAGE table. A message is found by its
 * message id: the server's id once it is sent or received, and until then the local id it was
 * created with (the creation time in milliseconds, also kept as its time). Send states: 0 sending,
 * 1 sent or received, 2 failed.
 */
public class ConsultMessageManager {

    private static ConsultMessageDao dao() {
        return DatabaseHelper.getDaoSession().getConsultMessageDao();
    }

    public static synchronized ConsultMessage findByMessageId(long messageId) {
        return dao().queryBuilder()
                .where(ConsultMessageDao.Properties.MessageId.eq(messageId))
                .limit(1).unique();
    }

    /** Stores a message written on this device; its local id doubles as its time. */
    public static synchronized void insert(ConsultMessage message) {
        if (message.getMessageId() == 0) {
            message.setMessageId(message.getTime());
        }
        if (message.getTime() == 0) {
            message.setTime(message.getMessageId());
        }
        if (message.getSendState() == null) {
            message.setSendState(0);
        }
        message.setRecordId(null);
        dao().insert(message);
    }

    /** Writes the message over the stored one with the same message id, or adds it. */
    public static synchronized void saveOrUpdate(ConsultMessage message) {
        ConsultMessage stored = message.getRecordId() != null ? message : findByMessageId(message.getMessageId());
        if (stored == null) {
            dao().insert(message);
        } else {
            message.setRecordId(stored.getRecordId());
            dao().update(message);
        }
    }

    public static synchronized void updateState(long messageId, int sendState) {
        ConsultMessage message = findByMessageId(messageId);
        if (message != null) {
            message.setSendState(sendState);
            dao().update(message);
        }
    }

    public static synchronized ConsultMessage updateWithdrawState(ConsultMessage message, int withdrawState) {
        message.setIsWithdraw(withdrawState);
        saveOrUpdate(message);
        return message;
    }

    public static synchronized void delete(ConsultMessage message) {
        if (message.getRecordId() != null) {
            dao().delete(message);
        } else {
            ConsultMessage stored = findByMessageId(message.getMessageId());
            if (stored != null) {
                dao().delete(stored);
            }
        }
    }

    public static synchronized long countByConsultId(long consultId) {
        return dao().queryBuilder()
                .where(ConsultMessageDao.Properties.ConsultId.eq(consultId))
                .count();
    }

    /** The consult's messages in time order, from the offset on. */
    public static synchronized List<ConsultMessage> findPage(long consultId, int offset, int limit) {
        return dao().queryBuilder()
                .where(ConsultMessageDao.Properties.ConsultId.eq(consultId))
                .orderAsc(ConsultMessageDao.Properties.Time)
                .limit(limit).offset(offset).list();
    }

    /** The sent or received message with the highest server id: where the next sync starts. */
    public static synchronized ConsultMessage findLatestSynced() {
        return dao().queryBuilder()
                .where(ConsultMessageDao.Properties.SendState.eq(1))
                .orderDesc(ConsultMessageDao.Properties.MessageId)
                .limit(1).unique();
    }

    /** The 100 newest messages, newest first. */
    public static synchronized List<ConsultMessage> findRecent() {
        return dao().queryBuilder()
                .orderDesc(ConsultMessageDao.Properties.Time)
                .limit(100).list();
    }
}
