package com.pribelio.usereasyhin.database;

import android.database.Cursor;

import java.util.List;
import java.util.Map;

/**
 * The message (text) consults of the signed-in user, in the CONSULT table: one row per consult id,
 * with the unread reply count in unread_count and the server's last reply time in last_reply_time.
 * Lists are filtered by consulter (the consulter_id column), newest reply first.
 */
public class ConsultManager {

    private static ConsultDao dao() {
        return DatabaseHelper.getDaoSession().getConsultDao();
    }

    public static synchronized Consult findById(long consultId) {
        return dao().queryBuilder()
                .where(ConsultDao.Properties.consultIdProperty.eq(consultId))
                .limit(1).unique();
    }

    /**
     * Inserts the consult, or writes it over the stored row with the same consult id; one without
     * an unread count (a parcelled or server copy) keeps the stored count.
     */
    public static synchronized void saveConsult(Consult consult) {
        Consult stored = findById(consult.getConsultId());
        if (consult.getUnreadCount() == null) {
            consult.setUnreadCount(stored != null ? stored.getUnreadCount() : Integer.valueOf(0));
        }
        if (stored == null) {
            consult.setPrimaryId(null);
            dao().insert(consult);
        } else {
            consult.setPrimaryId(stored.getPrimaryId());
            dao().update(consult);
        }
    }

    /** Saves consults from the server. Returns the one with the latest reply, or null for none. */
    public static synchronized Consult saveConsults(List<Consult> consults) {
        Consult latest = null;
        for (Consult consult : consults) {
            saveConsult(consult);
            if (latest == null || consult.getLastReplyTime() > latest.getLastReplyTime()) {
                latest = consult;
            }
        }
        return latest;
    }

    /** Adds the given unread counts (by consult id) to the stored consults. */
    public static synchronized void addCounts(Map<Long, Integer> counts) {
        for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
            Consult consult = findById(entry.getKey());
            if (consult != null) {
                int count = consult.getUnreadCount() == null ? 0 : consult.getUnreadCount();
                consult.setUnreadCount(Math.max(0, count + entry.getValue()));
                dao().update(consult);
            }
        }
    }

    public static synchronized List<Consult> queryAll() {
        return dao().loadAll();
    }

    public static synchronized List<Consult> queryLatest(int limit) {
        return dao().queryBuilder()
                .orderDesc(ConsultDao.Properties.lastReplyTimeProperty)
                .limit(limit).list();
    }

    public static synchronized List<Consult> queryConsults(int consulterId, int consulterType) {
        return dao().queryBuilder()
                .where(ConsultDao.Properties.consulterIdProperty.eq(consulterId))
                .orderDesc(ConsultDao.Properties.lastReplyTimeProperty)
                .list();
    }

    public static synchronized List<Consult> queryLatestByType(int limit, int consulterId, int consulterType) {
        return dao().queryBuilder()
                .where(ConsultDao.Properties.consulterIdProperty.eq(consulterId))
                .orderDesc(ConsultDao.Properties.lastReplyTimeProperty)
                .limit(limit).list();
    }

    /** The newest reply time of all stored consults, 0 when there are none. */
    public static synchronized long getLatestTime() {
        return queryLong("SELECT MAX(" + ConsultDao.Properties.lastReplyTimeProperty.columnName
                + ") FROM " + ConsultDao.TABLENAME);
    }

    /** The oldest reply time among the consulter's consults, 0 when there are none. */
    public static synchronized long getMinTime(int consulterType, int consulterId) {
        return queryLong("SELECT MIN(" + ConsultDao.Properties.lastReplyTimeProperty.columnName
                + ") FROM " + ConsultDao.TABLENAME + " WHERE "
                + ConsultDao.Properties.consulterIdProperty.columnName + " = ?", String.valueOf(consulterId));
    }

    /** Unread replies over all consults. */
    public static synchronized int getTotalCount() {
        return (int) queryLong("SELECT SUM(" + ConsultDao.Properties.unreadCountProperty.columnName
                + ") FROM " + ConsultDao.TABLENAME);
    }

    public static synchronized int sumCountByType(int consulterId, int consulterType) {
        return (int) queryLong("SELECT SUM(" + ConsultDao.Properties.unreadCountProperty.columnName
                + ") FROM " + ConsultDao.TABLENAME + " WHERE "
                + ConsultDao.Properties.consulterIdProperty.columnName + " = ?", String.valueOf(consulterId));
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
