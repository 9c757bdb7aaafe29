/*
 * Maps ConsultMessage objects to rows of the CONSULT_MESSAGE SQLite table for the greenDAO
 * AbstractDao base class, keyed by the nullable Long recordId. createTable and dropTable manage
 * the schema. bindValues copies an entity into a statement, and readKey and the two readEntity
 * methods copy a cursor row back. All of them use the column ordinals 0 to 19 declared in
 * Properties, so the schema, the bind indices (ordinal plus one) and the cursor offsets must
 * change together. After an insert, the base class calls updateKeyAfterInsert to store the new row
 * id on the entity.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;

public class ConsultMessageDao extends AbstractDao<ConsultMessage,Long> {

    /**
     * The same name is written literally in the SQL of createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "CONSULT_MESSAGE";

    /**
     * Properties of entity ConsultMessage.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key, mapping recordId to the _id column
         * under the property name id.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property MessageId = new de.greenrobot.dao.Property(1, long.class, "messageId", false, "message_id");
        public final static de.greenrobot.dao.Property ConsultId = new de.greenrobot.dao.Property(2, long.class, "consultId", false, "consult_id");
        public final static de.greenrobot.dao.Property MessageDirect = new de.greenrobot.dao.Property(3, int.class, "messageDirect", false, "message_direct");
        public final static de.greenrobot.dao.Property ConsultType = new de.greenrobot.dao.Property(4, int.class, "consultType", false, "consult_type");
        public final static de.greenrobot.dao.Property MessageType = new de.greenrobot.dao.Property(5, int.class, "messageType", false, "message_type");
        public final static de.greenrobot.dao.Property ContentType = new de.greenrobot.dao.Property(6, int.class, "contentType", false, "content_type");
        public final static de.greenrobot.dao.Property MessageContent = new de.greenrobot.dao.Property(7, String.class, "messageContent", false, "message_content");
        public final static de.greenrobot.dao.Property IsRead = new de.greenrobot.dao.Property(8, int.class, "isRead", false, "is_read");
        public final static de.greenrobot.dao.Property Time = new de.greenrobot.dao.Property(9, long.class, "time", false, "time");
        public final static de.greenrobot.dao.Property VoiceDuration = new de.greenrobot.dao.Property(10, String.class, "voiceDuration", false, "voice_duration");
        public final static de.greenrobot.dao.Property SendState = new de.greenrobot.dao.Property(11, Integer.class, "sendState", false, "send_state");
        public final static de.greenrobot.dao.Property DoctorId = new de.greenrobot.dao.Property(12, int.class, "doctorId", false, "doctor_id");
        public final static de.greenrobot.dao.Property DoctorName = new de.greenrobot.dao.Property(13, String.class, "doctorName", false, "doctor_name");
        public final static de.greenrobot.dao.Property DoctorAvatar = new de.greenrobot.dao.Property(14, String.class, "doctorAvatar", false, "doctor_avatar");
        public final static de.greenrobot.dao.Property DoctorDepartmentId = new de.greenrobot.dao.Property(15, int.class, "doctorDepartmentId", false, "doctor_department_id");
        /**
         * The column name imageList is not snake_case like the others, and it must match the
         * quoted name in createTable exactly.
         */
        public final static de.greenrobot.dao.Property ImageList = new de.greenrobot.dao.Property(16, String.class, "imageList", false, "imageList");
        public final static de.greenrobot.dao.Property SickTime = new de.greenrobot.dao.Property(17, String.class, "sickTime", false, "sick_time");
        public final static de.greenrobot.dao.Property SickPeriod = new de.greenrobot.dao.Property(18, int.class, "sickPeriod", false, "sick_period");
        /**
         * The property name here is is_withdraw rather than the field name isWithdraw. The column
         * name, the last argument, is the one that has to match the table.
         */
        public final static de.greenrobot.dao.Property IsWithdraw = new de.greenrobot.dao.Property(19, int.class, "is_withdraw", false, "is_withdraw");
    }


    /**
     * Passes the configuration and session unchanged to AbstractDao, which supplies the database
     * and statements the methods below run against.
     */
    public ConsultMessageDao(de.greenrobot.dao.internal.DaoConfig config, ConsultSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive entity fields get NOT NULL columns and reference-typed fields get nullable
        // ones. That is why bindValues and readEntity test for null only on the nullable columns.
        // AUTOINCREMENT on _id lets SQLite choose the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSULT_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"message_id\" INTEGER NOT NULL ," + // 1: messageId
                "\"consult_id\" INTEGER NOT NULL ," + // 2: consultId
                "\"message_direct\" INTEGER NOT NULL ," + // 3: messageDirect
                "\"consult_type\" INTEGER NOT NULL ," + // 4: consultType
                "\"message_type\" INTEGER NOT NULL ," + // 5: messageType
                "\"content_type\" INTEGER NOT NULL ," + // 6: contentType
                "\"message_content\" TEXT," + // 7: messageContent
                "\"is_read\" INTEGER NOT NULL ," + // 8: isRead
                "\"time\" INTEGER NOT NULL ," + // 9: time
                "\"voice_duration\" TEXT," + // 10: voiceDuration
                "\"send_state\" INTEGER," + // 11: sendState
                "\"doctor_id\" INTEGER NOT NULL ," + // 12: doctorId
                "\"doctor_name\" TEXT," + // 13: doctorName
                "\"doctor_avatar\" TEXT," + // 14: doctorAvatar
                "\"doctor_department_id\" INTEGER NOT NULL ," + // 15: doctorDepartmentId
                "\"imageList\" TEXT," + // 16: imageList
                "\"sick_time\" TEXT," + // 17: sickTime
                "\"sick_period\" INTEGER NOT NULL ," + // 18: sickPeriod
                "\"is_withdraw\" INTEGER NOT NULL );"); // 19: is_withdraw
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is already missing does nothing instead of
        // failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSULT_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConsultMessage entity) {
        // The statement is reused across entities, so it is cleared first. A field skipped because
        // it is null must go in as NULL, not as the previous entity's value left in that slot.
        stmt.clearBindings();

        // A null recordId leaves parameter 1 unbound, so the insert passes NULL for _id and SQLite
        // assigns the next key.
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based and equal the column ordinal plus one. For example, messageId
        // is ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getMessageId());
        stmt.bindLong(3, entity.getConsultId());
        stmt.bindLong(4, entity.getMessageDirect());
        stmt.bindLong(5, entity.getConsultType());
        stmt.bindLong(6, entity.getMessageType());
        stmt.bindLong(7, entity.getContentType());

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(8, messageContent);
        }
        stmt.bindLong(9, entity.getIsRead());
        stmt.bindLong(10, entity.getTime());

        String voiceDuration = entity.getVoiceDuration();
        if (voiceDuration != null) {
            stmt.bindString(11, voiceDuration);
        }

        Integer sendState = entity.getSendState();
        if (sendState != null) {
            // The Integer is unboxed into bindLong only after the null test, so a null sendState
            // leaves parameter 12 as NULL.
            stmt.bindLong(12, sendState);
        }
        stmt.bindLong(13, entity.getDoctorId());

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(14, doctorName);
        }

        String doctorAvatar = entity.getDoctorAvatar();
        if (doctorAvatar != null) {
            stmt.bindString(15, doctorAvatar);
        }
        stmt.bindLong(16, entity.getDoctorDepartmentId());

        String imageList = entity.getImageList();
        if(imageList != null){
            stmt.bindString(17, imageList);
        }

        String sickTime=entity.getSickTime();
        if(sickTime != null){
            stmt.bindString(18, sickTime);
        }
        stmt.bindLong(19, entity.getSickPeriod());

        // Index 20 is the last column, ordinal 19, is_withdraw.
        stmt.bindLong(20, entity.getIsWithdraw());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 5, the key is read
        // from column 5 and messageId from column 6. A NULL key returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ConsultMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 20-argument constructor, whose parameter order is the
        // column order. Nullable columns are checked with isNull first, so a NULL send_state stays
        // null instead of reading as 0 from getInt.
        ConsultMessage entity = new ConsultMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // messageId
                cursor.getLong(offset + 2), // consultId
                cursor.getInt(offset + 3), // messageDirect
                cursor.getInt(offset + 4), // consultType
                cursor.getInt(offset + 5), // messageType
                cursor.getInt(offset + 6), // contentType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageContent
                cursor.getInt(offset + 8), // isRead
                cursor.getLong(offset + 9), // time
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // voiceDuration
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sendState
                cursor.getInt(offset + 12), // doctorId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // doctorName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // doctorAvatar
                cursor.getInt(offset + 15), // doctorDepartmentId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // imageList
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),// sickTime
                cursor.getInt(offset + 18),//sickPeriod
                cursor.getInt(offset + 19)//is_withdraw
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsultMessage entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the
        // constructor-based readEntity above, so the two methods must be kept in step when a
        // column is added.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getLong(offset + 1));
        entity.setConsultId(cursor.getLong(offset + 2));
        entity.setMessageDirect(cursor.getInt(offset + 3));
        entity.setConsultType(cursor.getInt(offset + 4));
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setContentType(cursor.getInt(offset + 6));
        entity.setMessageContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsRead(cursor.getInt(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setVoiceDuration(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSendState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDoctorId(cursor.getInt(offset + 12));
        entity.setDoctorName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDoctorAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDoctorDepartmentId(cursor.getInt(offset + 15));
        entity.setImageList(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSickTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSickPeriod(cursor.getInt(offset + 18));
        entity.setIsWithdraw(cursor.getInt(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConsultMessage entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value itself, so it is
        // stored directly as the entity's key.
        entity.setRecordId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ConsultMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
