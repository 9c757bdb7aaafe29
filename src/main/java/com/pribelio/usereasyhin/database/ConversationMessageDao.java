/*
 * Maps the CONVERSATION_MESSAGE table to ConversationMessage objects for greenDAO's AbstractDao.
 * Properties fixes the eleven columns' ordinals, types and names, and createTable and dropTable
 * issue the DDL. AbstractDao calls bindValues to fill insert and update statements,
 * updateKeyAfterInsert to store the new row id, and readKey and readEntity to turn cursor rows
 * back into objects. Parameter n+1, Property ordinal n and cursor position offset + n all refer to
 * the same column, and each is handled through the getter or setter of the field with the same
 * name.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;

/**
 * DAO for table "CONVERSATION_MESSAGE".
 */
public class ConversationMessageDao extends AbstractDao<ConversationMessage, Long> {

    public static final String TABLENAME = "CONVERSATION_MESSAGE";

    /**
     * Properties of entity ConversationMessage, used for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id and SendState are boxed, because their columns can hold NULL; every other
         * numeric column is NOT NULL and maps to a primitive.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property ConversationId = new de.greenrobot.dao.Property(1, long.class, "conversationId", false, "conversation_id");
        public final static de.greenrobot.dao.Property MessageId = new de.greenrobot.dao.Property(2, long.class, "messageId", false, "message_id");
        public final static de.greenrobot.dao.Property SendTime = new de.greenrobot.dao.Property(3, long.class, "sendTime", false, "send_time");
        public final static de.greenrobot.dao.Property MessageType = new de.greenrobot.dao.Property(4, int.class, "messageType", false, "message_type");
        public final static de.greenrobot.dao.Property ContentType = new de.greenrobot.dao.Property(5, int.class, "contentType", false, "content_type");
        public final static de.greenrobot.dao.Property MessageDirect = new de.greenrobot.dao.Property(6, int.class, "messageDirect", false, "message_direct");
        public final static de.greenrobot.dao.Property VoiceDuration = new de.greenrobot.dao.Property(7, long.class, "voiceDuration", false, "voice_duration");
        public final static de.greenrobot.dao.Property MessageContent = new de.greenrobot.dao.Property(8, String.class, "messageContent", false, "message_content");
        public final static de.greenrobot.dao.Property SendState = new de.greenrobot.dao.Property(9, Integer.class, "sendState", false, "send_state");
        public final static de.greenrobot.dao.Property IsClick = new de.greenrobot.dao.Property(10, int.class, "isClick", false, "is_click");
    }

    /**
     * Passes both arguments unchanged to AbstractDao; the class keeps no instance state of its
     * own.
     */
    public ConversationMessageDao(de.greenrobot.dao.internal.DaoConfig config, ConsultSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true gives CREATE TABLE IF NOT EXISTS "CONVERSATION_MESSAGE", which leaves an existing
        // table alone; false makes SQLite fail if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // message_content and send_state are the only non-key columns without NOT NULL, matching
        // the isNull checks in both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"conversation_id\" INTEGER NOT NULL ," + // 1: conversationId
                "\"message_id\" INTEGER NOT NULL ," + // 2: messageId
                "\"send_time\" INTEGER NOT NULL ," + // 3: sendTime
                "\"message_type\" INTEGER NOT NULL ," + // 4: messageType
                "\"content_type\" INTEGER NOT NULL ," + // 5: contentType
                "\"message_direct\" INTEGER NOT NULL ," + // 6: messageDirect
                "\"voice_duration\" INTEGER NOT NULL ," + // 7: voiceDuration
                "\"message_content\" TEXT," + // 8: messageContent
                "\"send_state\" INTEGER," + // 9: sendState
                "\"is_click\" INTEGER NOT NULL );"); // 10: isClick
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "CONVERSATION_MESSAGE", which does nothing
        // when the table is absent; false fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Binds parameters 1 to 11 in Property order. The id, messageContent and sendState are skipped
     * when null and so stay NULL after clearBindings. With a null id, SQLite assigns the next
     * AUTOINCREMENT key on insert.
     */
    protected void bindValues(SQLiteStatement stmt, ConversationMessage entity) {
        // The statement is reused for many messages. Without clearing, a parameter skipped for a
        // null value would keep the previous message's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindLong(3, entity.getMessageId());
        stmt.bindLong(4, entity.getSendTime());
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getContentType());
        stmt.bindLong(7, entity.getMessageDirect());
        stmt.bindLong(8, entity.getVoiceDuration());

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(9, messageContent);
        }

        Integer sendState = entity.getSendState();
        if (sendState != null) {
            // The Integer is unboxed and widened to long, so a sendState of 2 is stored as 2 and a
            // null one stays NULL.
            stmt.bindLong(10, sendState);
        }
        stmt.bindLong(11, entity.getIsClick());
    }

    /**
     * Returns the id that AbstractDao uses as the row key. It is null for a null entity or for a
     * message that has not been inserted.
     */
    public Long getKey(ConversationMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Creates a message from the current row, reading ordinal n at cursor position offset + n.
     * With offset 0, sendState comes from position 9; with offset 3 it comes from position 12.
     * Only the id, messageContent and sendState positions are checked with isNull, so those three
     * can come back as null.
     */
    public ConversationMessage readEntity(Cursor cursor, int offset) {
        ConversationMessage entity = new ConversationMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // 0: id
                cursor.getLong(offset + 1), // 1: conversationId
                cursor.getLong(offset + 2), // 2: messageId
                cursor.getLong(offset + 3), // 3: sendTime
                cursor.getInt(offset + 4), // 4: messageType
                cursor.getInt(offset + 5), // 5: contentType
                cursor.getInt(offset + 6), // 6: messageDirect
                cursor.getLong(offset + 7), // 7: voiceDuration
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // 8: messageContent
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // 9: sendState
                cursor.getInt(offset + 10) // 10: isClick
        );
        return entity;
    }

    /**
     * Refills an existing instance from the row at the same positions. All eleven setters run, so
     * no field keeps its earlier value, and a NULL column resets the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, ConversationMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.getLong(offset + 1));
        entity.setMessageId(cursor.getLong(offset + 2));
        entity.setSendTime(cursor.getLong(offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setContentType(cursor.getInt(offset + 5));
        entity.setMessageDirect(cursor.getInt(offset + 6));
        entity.setVoiceDuration(cursor.getLong(offset + 7));
        entity.setMessageContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsClick(cursor.getInt(offset + 10));
    }

    /**
     * Stores the row id SQLite assigned, for example 17, as the entity's id and returns it, so
     * that later updates and deletes through getKey hit that row.
     */
    protected Long updateKeyAfterInsert(ConversationMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Reads only the key at offset + 0, mapping NULL to null, without building a message.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returning true lets AbstractDao refill existing instances through the three-argument
     * readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
