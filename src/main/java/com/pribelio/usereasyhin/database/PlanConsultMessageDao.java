/*
 * Maps PlanConsultMessage objects to rows of a sixteen-column SQLite table for greenDAO.
 * createTable and dropTable manage the table. bindValues copies an entity into a prepared insert
 * or update statement, and the two readEntity overloads turn a cursor row back into an entity. The
 * Property ordinals, the column order in createTable, the bind indexes (ordinal + 1) and the
 * cursor offsets (offset + ordinal) must all agree, so adding, removing or moving a column means
 * changing all four places together. The row key is _id, which updateKeyAfterInsert writes back
 * into the entity after an insert.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data access object for PlanConsultMessage, keyed by the Long id in the _id column. The
 * column names are the keys of the plan message reply (ProtocolParser reads them from here):
 * createTime is stored in msg_id, msgDirect in doctor_id, recordState in msg_direct, contentText in
 * create_time, remark in article_json and status in send_state.
 */
public class PlanConsultMessageDao extends AbstractDao<PlanConsultMessage, Long> {

    /**
     * The same table name is also written out as a literal inside createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "PLAN_CONSULT_MESSAGE";

    /**
     * Each Property's first argument is its column position. Query builders use these constants to
     * name columns in where and order clauses. Only the id property passes true as the primary-key
     * flag.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the INTEGER PRIMARY KEY AUTOINCREMENT column, so its value is the SQLite
         * rowid of the row.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgIdProperty = new Property(1, Long.class, "createTime", false, "msg_id");
        public final static Property doctorIdProperty = new Property(2, Integer.class, "msgDirect", false, "doctor_id");
        public final static Property msgTypeProperty = new Property(3, Integer.class, "msgType", false, "msg_type");
        public final static Property typeProperty = new Property(4, Integer.class, "type", false, "type");
        public final static Property textProperty = new Property(5, String.class, "text", false, "text");
        public final static Property picsProperty = new Property(6, String.class, "pics", false, "pics");
        public final static Property voiceDurationProperty = new Property(7, Integer.class, "voiceDuration", false, "voice_duration");
        public final static Property voiceUrlProperty = new Property(8, String.class, "voiceUrl", false, "voice_url");
        public final static Property contentTypeProperty = new Property(9, Integer.class, "contentType", false, "content_type");
        public final static Property contentProperty = new Property(10, String.class, "content", false, "content");
        public final static Property fromContentJsonProperty = new Property(11, String.class, "fromContentJson", false, "from_content_json");
        public final static Property msgDirectProperty = new Property(12, Integer.class, "recordState", false, "msg_direct");
        public final static Property createTimeProperty = new Property(13, String.class, "contentText", false, "create_time");
        public final static Property articleJsonProperty = new Property(14, String.class, "remark", false, "article_json");
        public final static Property sendStateProperty = new Property(15, Integer.class, "status", false, "send_state");
    }

    /**
     * Both arguments go straight to AbstractDao. The config describes this table's columns and
     * statements, and the session is the one these entities are attached to.
     */
    public PlanConsultMessageDao(DaoConfig config, ConsultSession consultSession) {
        super(config, consultSession);
    }

    /**
     * With ifNotExists false, the CREATE fails if the table is already there. With true, it is a
     * no-op in that case and leaves any existing rows untouched.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_CONSULT_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"msg_id\" INTEGER," + // 1: createTime
                "\"doctor_id\" INTEGER," + // 2: msgDirect
                "\"msg_type\" INTEGER," + // 3: msgType
                "\"type\" INTEGER," + // 4: type
                "\"text\" TEXT," + // 5: text
                "\"pics\" TEXT," + // 6: pics
                "\"voice_duration\" INTEGER," + // 7: voiceDuration
                "\"voice_url\" TEXT," + // 8: voiceUrl
                "\"content_type\" INTEGER," + // 9: contentType
                "\"content\" TEXT," + // 10: content
                "\"from_content_json\" TEXT," + // 11: fromContentJson
                "\"msg_direct\" INTEGER," + // 12: recordState
                "\"create_time\" TEXT," + // 13: contentText
                "\"article_json\" TEXT," + // 14: remark
                "\"send_state\" INTEGER);"); // 15: status
    }

    /**
     * With ifExists false, dropping a missing table raises an SQL error. With true, it silently
     * does nothing.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_CONSULT_MESSAGE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlanConsultMessage entity) {
        // Null fields are skipped below rather than bound. Clearing first makes each skipped
        // parameter NULL, instead of keeping the value the reused statement held for the previous
        // entity.
        stmt.clearBindings();
        // An unbound (NULL) id in an insert lets SQLite pick the next rowid. A set id writes that
        // exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind parameters count from 1, so each field binds at its ordinal plus one. For example,
        // createTime (ordinal 1) binds at 2, and status (ordinal 15) binds at 16.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }
        Integer msgDirect = entity.getMsgDirect();
        // Integer fields are bound through bindLong. The value widens to long and reads back
        // through getInt.
        if (msgDirect != null) {
            stmt.bindLong(3, msgDirect);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(4, msgType);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(7, pics);
        }
        Integer voiceDuration = entity.getVoiceDuration();
        if (voiceDuration != null) {
            stmt.bindLong(8, voiceDuration);
        }
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(9, voiceUrl);
        }
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(10, contentType);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        String fromContentJson = entity.getFromContentJson();
        if (fromContentJson != null) {
            stmt.bindString(12, fromContentJson);
        }
        Integer recordState = entity.getRecordState();
        if (recordState != null) {
            stmt.bindLong(13, recordState);
        }
        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(14, contentText);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(15, remark);
        }
        // This is the last bind, index 16, for the send_state column. It must stay equal to the
        // column count in createTable.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset points at the _id column within the cursor row. A NULL there yields a null key
        // rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PlanConsultMessage readEntity(Cursor cursor, int offset) {
        // The arguments run in ordinal order 0 to 15, each at offset + ordinal. Every column is
        // checked with isNull first, because getLong or getInt on a NULL column gives 0 and would
        // turn "absent" into a real zero.
        return new PlanConsultMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createTime
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgDirect
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgType
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pics
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // voiceDuration
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // voiceUrl
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // contentType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromContentJson
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // recordState
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // contentText
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // remark
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // status
        );
    }

    @Override
    protected void readEntity(Cursor cursor, PlanConsultMessage entity, int offset) {
        // This overload refills an entity that already exists, rather than building a new one. It
        // uses the same offsets and null checks, so a NULL column clears the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsgDirect(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMsgType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPics(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoiceDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVoiceUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContentType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromContentJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRecordState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setContentText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRemark(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(PlanConsultMessage entity, long rowId) {
        // The rowid returned by the insert is the _id value, since _id is the INTEGER PRIMARY KEY.
        // For example, inserting with a null id may return rowId 7; the entity then has id 7, and
        // later updates and deletes find the row by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PlanConsultMessage entity) {
        // A null entity, or one that has never been inserted, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows from changed entities and refill entities
        // through readEntity, because every field has a setter.
        return true;
    }
}
