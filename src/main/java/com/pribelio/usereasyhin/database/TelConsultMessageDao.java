/*
 * Maps TelConsultMessage objects to the TEL_CONSULT_MESSAGE table for greenDAO. Static methods
 * create and drop the table. The overridden hooks that AbstractDao calls bind an entity into a
 * statement, build or refresh one from a cursor, and hand back its key. Properties ordinal i,
 * column i of createTable, bind index i + 1 and cursor column offset + i all refer to the same
 * field, and each column is named after its field. After an insert the row id is written back into
 * the entity.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data access object for TelConsultMessage, keyed by the Long id in the _id column.
 */
public class TelConsultMessageDao extends AbstractDao<TelConsultMessage, Long> {

    /**
     * The name is repeated as a literal in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "TEL_CONSULT_MESSAGE";

    public static class Properties {
        /**
         * This is the sole key property; it is a Long so it can be null before insert.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property messageIdProperty = new Property(1, long.class, "messageId", false, "message_id");
        public final static Property telIdProperty = new Property(2, long.class, "telId", false, "tel_id");
        public final static Property sendTimeProperty = new Property(3, long.class, "sendTime", false, "send_time");
        public final static Property messageTypeProperty = new Property(4, int.class, "messageType", false, "message_type");
        public final static Property contentTypeProperty = new Property(5, int.class, "contentType", false, "content_type");
        public final static Property messageDirectProperty = new Property(6, int.class, "messageDirect", false, "message_direct");
        public final static Property voiceDurationProperty = new Property(7, long.class, "voiceDuration", false, "voice_duration");
        public final static Property messageContentProperty = new Property(8, String.class, "messageContent", false, "message_content");
    }

    public TelConsultMessageDao(DaoConfig config, ConsultSession consultSession) {
        super(config, consultSession);
    }

    /**
     * Every column except the key and message_content is NOT NULL because its field is a
     * primitive. ifNotExists true skips creation when the table exists, and false makes execSQL
     * throw in that case.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEL_CONSULT_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"message_id\" INTEGER NOT NULL," + // 1: messageId
                "\"tel_id\" INTEGER NOT NULL," + // 2: telId
                "\"send_time\" INTEGER NOT NULL," + // 3: sendTime
                "\"message_type\" INTEGER NOT NULL," + // 4: messageType
                "\"content_type\" INTEGER NOT NULL," + // 5: contentType
                "\"message_direct\" INTEGER NOT NULL," + // 6: messageDirect
                "\"voice_duration\" INTEGER NOT NULL," + // 7: voiceDuration
                "\"message_content\" TEXT);"); // 8: messageContent
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEL_CONSULT_MESSAGE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TelConsultMessage entity) {
        // The reused statement is cleared first, so a null key or null content leaves NULL rather
        // than the previous message's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound _id lets SQLite assign the next id through AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the property ordinal plus one: messageId, ordinal 1, goes to index 2.
        stmt.bindLong(2, entity.getMessageId());
        stmt.bindLong(3, entity.getTelId());
        stmt.bindLong(4, entity.getSendTime());
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getContentType());
        stmt.bindLong(7, entity.getMessageDirect());
        stmt.bindLong(8, entity.getVoiceDuration());
        String messageContent = entity.getMessageContent();
        // message_content is the only nullable data column and the last one, at index 9.
        if (messageContent != null) {
            stmt.bindString(9, messageContent);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TelConsultMessage readEntity(Cursor cursor, int offset) {
        // This reads column offset + i for ordinal i. Only _id and message_content are checked for
        // NULL; the other columns are NOT NULL and go straight into primitives.
        return new TelConsultMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // messageId
                cursor.getLong(offset + 2), // telId
                cursor.getLong(offset + 3), // sendTime
                cursor.getInt(offset + 4), // messageType
                cursor.getInt(offset + 5), // contentType
                cursor.getInt(offset + 6), // messageDirect
                cursor.getLong(offset + 7), // voiceDuration
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // messageContent
        );
    }

    @Override
    protected void readEntity(Cursor cursor, TelConsultMessage entity, int offset) {
        // Refreshes an existing instance in place with the same mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getLong(offset + 1));
        entity.setTelId(cursor.getLong(offset + 2));
        entity.setSendTime(cursor.getLong(offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setContentType(cursor.getInt(offset + 5));
        entity.setMessageDirect(cursor.getInt(offset + 6));
        entity.setVoiceDuration(cursor.getLong(offset + 7));
        entity.setMessageContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(TelConsultMessage entity, long rowId) {
        // Storing the new row id in the entity lets later updates and deletes find it through
        // getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TelConsultMessage entity) {
        // The key is null for a null entity or for one never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
