/*
 * Maps the CONVERSATION SQLite table to Conversation objects for greenDAO's AbstractDao.
 * Properties gives each of the 33 columns its ordinal, Java type and column name, and createTable
 * and dropTable issue the DDL. AbstractDao drives the rest: it calls bindValues to fill an insert
 * or update statement, then hands the new row id to updateKeyAfterInsert. To load rows it calls
 * readKey and one of the readEntity overloads with the cursor position where this table's columns
 * begin. Column ordinal n in Properties, in createTable and in the readers is the same position,
 * and statement parameter n+1 lines up with it.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * The same table name is also written out literally, in quotes, inside createTable and
     * dropTable, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation, used for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long so that an entity that has not been inserted yet can have no id; the column
         * is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks the value on insert.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property ConversationId = new de.greenrobot.dao.Property(1, long.class, "conversationId", false, "conversation_id");
        public final static de.greenrobot.dao.Property LastUpdateTime = new de.greenrobot.dao.Property(2, long.class, "lastUpdateTime", false, "last_update_time");
        public final static de.greenrobot.dao.Property LastMessage = new de.greenrobot.dao.Property(3, String.class, "lastMessage", false, "last_message");
        public final static de.greenrobot.dao.Property State = new de.greenrobot.dao.Property(4, int.class, "state", false, "state");
        public final static de.greenrobot.dao.Property CommentState = new de.greenrobot.dao.Property(5, int.class, "commentState", false, "comment_state");
        public final static de.greenrobot.dao.Property Countdown = new de.greenrobot.dao.Property(6, long.class, "countdown", false, "countdown");
        public final static de.greenrobot.dao.Property OrderNumber = new de.greenrobot.dao.Property(7, String.class, "orderNumber", false, "order_number");
        public final static de.greenrobot.dao.Property OrderStatus = new de.greenrobot.dao.Property(8, int.class, "orderStatus", false, "order_status");
        public final static de.greenrobot.dao.Property CloseType = new de.greenrobot.dao.Property(9, int.class, "closeType", false, "close_type");
        public final static de.greenrobot.dao.Property RenewStatus = new de.greenrobot.dao.Property(10, int.class, "renewStatus", false, "renew_status");
        public final static de.greenrobot.dao.Property RenewOrderNumber = new de.greenrobot.dao.Property(11, String.class, "renewOrderNumber", false, "renew_order_number");
        public final static de.greenrobot.dao.Property RenewCountDown = new de.greenrobot.dao.Property(12, long.class, "renewCountDown", false, "renew_count_down");
        public final static de.greenrobot.dao.Property DoctorUin = new de.greenrobot.dao.Property(13, int.class, "doctorUin", false, "doctor_uin");
        public final static de.greenrobot.dao.Property DoctorPhone = new de.greenrobot.dao.Property(14, String.class, "doctorPhone", false, "doctor_phone");
        public final static de.greenrobot.dao.Property DoctorName = new de.greenrobot.dao.Property(15, String.class, "doctorName", false, "doctor_name");
        public final static de.greenrobot.dao.Property DoctorTitle = new de.greenrobot.dao.Property(16, String.class, "doctorTitle", false, "doctor_title");
        public final static de.greenrobot.dao.Property DoctorAvatar = new de.greenrobot.dao.Property(17, String.class, "doctorAvatar", false, "doctor_avatar");
        public final static de.greenrobot.dao.Property DoctorDesc = new de.greenrobot.dao.Property(18, String.class, "doctorDesc", false, "doctor_desc");
        public final static de.greenrobot.dao.Property DoctorSummary = new de.greenrobot.dao.Property(19, String.class, "doctorSummary", false, "doctor_summary");
        public final static de.greenrobot.dao.Property DoctorDepartment = new de.greenrobot.dao.Property(20, String.class, "doctorDepartment", false, "doctor_department");
        public final static de.greenrobot.dao.Property DoctorDepartmentId = new de.greenrobot.dao.Property(21, int.class, "doctorDepartmentId", false, "doctor_department_id");
        public final static de.greenrobot.dao.Property DoctorAddress = new de.greenrobot.dao.Property(22, String.class, "doctorAddress", false, "doctor_address");
        public final static de.greenrobot.dao.Property DoctorSpecialty = new de.greenrobot.dao.Property(23, String.class, "doctorSpecialty", false, "doctor_specialty");
        public final static de.greenrobot.dao.Property DoctorColumnId = new de.greenrobot.dao.Property(24, int.class, "doctorColumnId", false, "doctor_column_id");
        public final static de.greenrobot.dao.Property DoctorPraiseRate = new de.greenrobot.dao.Property(25, String.class, "doctorPraiseRate", false, "doctor_praise_rate");
        public final static de.greenrobot.dao.Property DoctorState = new de.greenrobot.dao.Property(26, int.class, "doctorState", false, "doctor_state");
        public final static de.greenrobot.dao.Property ServiceTime = new de.greenrobot.dao.Property(27, long.class, "serviceTime", false, "service_time");
        /**
         * Integer rather than int because unread_message_count is the only INTEGER column besides
         * _id created without NOT NULL, so it can hold NULL.
         */
        public final static de.greenrobot.dao.Property UnreadMessageCount = new de.greenrobot.dao.Property(28, Integer.class, "unreadMessageCount", false, "unread_message_count");
        public final static de.greenrobot.dao.Property DiseasePicList = new de.greenrobot.dao.Property(29, String.class, "diseasePicList", false, "disease_pic_list");
        public final static de.greenrobot.dao.Property DiseaseDesc = new de.greenrobot.dao.Property(30, String.class, "diseaseDesc", false, "disease_desc");
        public final static de.greenrobot.dao.Property CaseDesc = new de.greenrobot.dao.Property(31, String.class, "caseDesc", false, "case_desc");
        public final static de.greenrobot.dao.Property ConsulterId = new de.greenrobot.dao.Property(32, int.class, "consulterId", false, "consulter_id");
    }


    /**
     * Passes both arguments unchanged to AbstractDao; the class keeps no instance state of its own
     * beyond what the superclass holds.
     */
    public ConversationDao(de.greenrobot.dao.internal.DaoConfig config, ConsultSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "CONVERSATION", so
        // running it on a database that already has the table does nothing. With false it starts
        // CREATE TABLE "CONVERSATION", and SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in Properties ordinal order. Every column mapped to a primitive long
        // or int is NOT NULL. The TEXT columns and unread_message_count allow NULL, which is why
        // exactly those positions get isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"conversation_id\" INTEGER NOT NULL ," + // 1: conversationId
                "\"last_update_time\" INTEGER NOT NULL ," + // 2: lastUpdateTime
                "\"last_message\" TEXT," + // 3: lastMessage
                "\"state\" INTEGER NOT NULL ," + // 4: state
                "\"comment_state\" INTEGER NOT NULL ," + // 5: commentState
                "\"countdown\" INTEGER NOT NULL ," + // 6: countdown
                "\"order_number\" TEXT," + // 7: orderNumber
                "\"order_status\" INTEGER NOT NULL ," + // 8: orderStatus
                "\"close_type\" INTEGER NOT NULL ," + // 9: closeType
                "\"renew_status\" INTEGER NOT NULL ," + // 10: renewStatus
                "\"renew_order_number\" TEXT," + // 11: renewOrderNumber
                "\"renew_count_down\" INTEGER NOT NULL ," + // 12: renewCountDown
                "\"doctor_uin\" INTEGER NOT NULL ," + // 13: doctorUin
                "\"doctor_phone\" TEXT," + // 14: doctorPhone
                "\"doctor_name\" TEXT," + // 15: doctorName
                "\"doctor_title\" TEXT," + // 16: doctorTitle
                "\"doctor_avatar\" TEXT," + // 17: doctorAvatar
                "\"doctor_desc\" TEXT," + // 18: doctorDesc
                "\"doctor_summary\" TEXT," + // 19: doctorSummary
                "\"doctor_department\" TEXT," + // 20: doctorDepartment
                "\"doctor_department_id\" INTEGER NOT NULL ," + // 21: doctorDepartmentId
                "\"doctor_address\" TEXT," + // 22: doctorAddress
                "\"doctor_specialty\" TEXT," + // 23: doctorSpecialty
                "\"doctor_column_id\" INTEGER NOT NULL ," + // 24: doctorColumnId
                "\"doctor_praise_rate\" TEXT," + // 25: doctorPraiseRate
                "\"doctor_state\" INTEGER NOT NULL ," + // 26: doctorState
                "\"service_time\" INTEGER NOT NULL ," + // 27: serviceTime
                "\"unread_message_count\" INTEGER," + // 28: unreadMessageCount
                "\"disease_pic_list\" TEXT," + // 29: diseasePicList
                "\"disease_desc\" TEXT," + // 30: diseaseDesc
                "\"case_desc\" TEXT," + // 31: caseDesc
                "\"consulter_id\" INTEGER NOT NULL );"); // 32: consulterId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "CONVERSATION", which is a no-op when the
        // table is absent; false makes SQLite fail when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement whose parameters are 1-based, so parameter n+1
     * carries the value for column ordinal n, from 1 for the key up to 33. Values from primitive
     * getters are always bound. Nullable values (the record id, the strings and getSendStatus) are
     * bound only when non-null; otherwise they are left unbound, which after clearBindings means
     * SQL NULL.
     */
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The statement object is reused for many entities, so the old bindings must be cleared
        // first. Without this, a null field skipped below would keep the previous entity's value
        // for that parameter.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the AUTOINCREMENT key,
        // which updateKeyAfterInsert later stores back into the entity.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConsultId());
        stmt.bindLong(3, entity.getDoctorId());

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(4, doctorName);
        }
        stmt.bindLong(5, entity.getConsultType());
        stmt.bindLong(6, entity.getMessageType());
        stmt.bindLong(7, entity.getTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        stmt.bindLong(9, entity.getUnreadTotal());
        stmt.bindLong(10, entity.getIsTop());
        stmt.bindLong(11, entity.getIsGroup());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
        stmt.bindLong(13, entity.getLastReadTime());
        stmt.bindLong(14, entity.getUnreadCount());

        // Each nullable string follows the same pattern: a null value skips the parameter instead
        // of binding an empty string. The stored value is then NULL, and readEntity turns it back
        // into null.
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(15, lastMessage);
        }

        String doctorAvatar = entity.getDoctorAvatar();
        if (doctorAvatar != null) {
            stmt.bindString(16, doctorAvatar);
        }

        String doctorHospital = entity.getDoctorHospital();
        if (doctorHospital != null) {
            stmt.bindString(17, doctorHospital);
        }

        String doctorDepartment = entity.getDoctorDepartment();
        if (doctorDepartment != null) {
            stmt.bindString(18, doctorDepartment);
        }

        String draftContent = entity.getDraftContent();
        if (draftContent != null) {
            stmt.bindString(19, draftContent);
        }

        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(20, imageList);
        }
        String sickTime = entity.getSickTime();
        if (sickTime != null) {
            stmt.bindString(21, sickTime);
        }
        // int values are bound through bindLong and widen to long without loss. A zero is bound as
        // 0, never as NULL.
        stmt.bindLong(22, entity.getSickPeriod());

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(23, messageContent);
        }

        String voiceDuration = entity.getVoiceDuration();
        if (voiceDuration != null) {
            stmt.bindString(24, voiceDuration);
        }
        stmt.bindLong(25, entity.getIsRead());

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(26, extra);
        }

        stmt.bindLong(27, entity.getSendState());
        stmt.bindLong(28, entity.getLastSendTime());
        // Integer can be null, so it is bound only when present, unlike the int and long getters
        // around it, which are bound even when they hold zero.
        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(29, sendStatus);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(30, extraJson);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(31, groupName);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(32, sessionKey);
        }
        // Parameter 33 is the last one, matching the 33 columns from _id (ordinal 0) to
        // consulter_id (ordinal 32).
        stmt.bindLong(33, entity.getIsTopping());
    }

    /**
     * Supplies the primary key that AbstractDao uses to address the row for updates and deletes. A
     * null entity, or one that has not been inserted yet, yields null.
     */
    public Long getKey(Conversation entity) {
        if (entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /**
     * Builds a new Conversation from the current cursor row by reading column ordinal n at cursor
     * position offset + n. With offset 0, unread_message_count (ordinal 28) comes from position
     * 28; with offset 5, as when other columns come first in the query, it comes from position 33.
     * Nullable positions are checked with isNull first so that NULL becomes a Java null; NOT NULL
     * positions are read directly with getLong or getInt.
     */
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // 0: id
                cursor.getLong(offset + 1), // 1: conversationId
                cursor.getLong(offset + 2), // 2: lastUpdateTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // 3: lastMessage
                cursor.getInt(offset + 4), // 4: state
                cursor.getInt(offset + 5), // 5: commentState
                cursor.getLong(offset + 6), // 6: countdown
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // 7: orderNumber
                cursor.getInt(offset + 8), // 8: orderStatus
                cursor.getInt(offset + 9), // 9: closeType
                cursor.getInt(offset + 10), // 10: renewStatus
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // 11: renewOrderNumber
                cursor.getLong(offset + 12), // 12: renewCountDown
                cursor.getInt(offset + 13), // 13: doctorUin
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // 14: doctorPhone
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // 15: doctorName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // 16: doctorTitle
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // 17: doctorAvatar
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // 18: doctorDesc
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // 19: doctorSummary
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // 20: doctorDepartment
                cursor.getInt(offset + 21), // 21: doctorDepartmentId
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // 22: doctorAddress
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // 23: doctorSpecialty
                cursor.getInt(offset + 24), // 24: doctorColumnId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // 25: doctorPraiseRate
                cursor.getInt(offset + 26), // 26: doctorState
                cursor.getLong(offset + 27), // 27: serviceTime
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // 28: unreadMessageCount
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // 29: diseasePicList
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // 30: diseaseDesc
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // 31: caseDesc
                cursor.getInt(offset + 32) // 32: consulterId
        );
        return entity;
    }

    /**
     * Overwrites the fields of an existing instance from the row at the same offset + n positions,
     * so an object already in memory can be reloaded without allocating a new one. All 33
     * positions are written, so no field keeps a stale value.
     */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // A NULL key or nullable column sets the field to null rather than leaving the previous
        // value in place.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConsultId(cursor.getLong(offset + 1));
        entity.setDoctorId(cursor.getLong(offset + 2));
        entity.setDoctorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConsultType(cursor.getInt(offset + 4));
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnreadTotal(cursor.getInt(offset + 8));
        entity.setIsTop(cursor.getInt(offset + 9));
        entity.setIsGroup(cursor.getInt(offset + 10));
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastReadTime(cursor.getLong(offset + 12));
        entity.setUnreadCount(cursor.getInt(offset + 13));
        entity.setLastMessage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDoctorAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDoctorHospital(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDoctorDepartment(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDraftContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImageList(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSickTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSickPeriod(cursor.getInt(offset + 21));
        entity.setMessageContent(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setVoiceDuration(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsRead(cursor.getInt(offset + 24));
        entity.setExtra(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSendState(cursor.getInt(offset + 26));
        entity.setLastSendTime(cursor.getLong(offset + 27));
        entity.setSendStatus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setExtraJson(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setGroupName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSessionKey(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIsTopping(cursor.getInt(offset + 32));
    }

    /**
     * Called after an insert with the row id SQLite assigned; for example, rowId 42 sets the
     * record id to 42 and returns 42. Storing it lets later updates and deletes find the row
     * through getKey.
     */
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    /**
     * Reads only the key column at offset + 0 and maps NULL to null, so the key is available
     * without building the whole entity.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returning true lets AbstractDao refill existing instances through the three-argument
     * readEntity instead of treating loaded objects as fixed.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
