/*
 * Maps PlanConsult objects to rows of the SQLite table PLAN_CONSULT through greenDAO's
 * AbstractDao, keyed by the Long id held in the _id column. Three numbering schemes must line up.
 * Properties ordinals and cursor offsets start at 0, SQLiteStatement bind positions start at 1,
 * and the column order in createTable fixes all of them. AbstractDao supplies the insert, update
 * and query machinery and calls back into bindValues to write an entity, readEntity and readKey to
 * read one, and updateKeyAfterInsert to hand the generated key back. createTable and dropTable are
 * static and need no DAO instance.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key type matches PlanConsult.id; a null key marks an entity that has not been inserted
 * yet.
 */
public class PlanConsultDao extends AbstractDao<PlanConsult, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable repeat as literals.
     */
    public static final String TABLENAME = "PLAN_CONSULT";

    /**
     * Each Property gives an ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal equals the cursor offset used by readEntity and is one less than the bind position
     * used in bindValues. greenDAO query builders name columns through these constants.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key. Its column is _id, the column name Android's
         * CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Price = new Property(1, Integer.class, "price", false, "price");
        public final static Property MsgDirect = new Property(2, Integer.class, "msgDirect", false, "msg_direct");
        public final static Property MsgType = new Property(3, Integer.class, "msgType", false, "msg_type");
        public final static Property Type = new Property(4, Integer.class, "type", false, "type");
        public final static Property Text = new Property(5, String.class, "text", false, "text");
        public final static Property Pics = new Property(6, String.class, "pics", false, "pics");
        public final static Property VoiceDuration = new Property(7, Integer.class, "voiceDuration", false, "voice_duration");
        public final static Property VoiceUrl = new Property(8, String.class, "voiceUrl", false, "voice_url");
        public final static Property ContentType = new Property(9, Integer.class, "contentType", false, "content_type");
        public final static Property Content = new Property(10, String.class, "content", false, "content");
        public final static Property FromContentJson = new Property(11, String.class, "fromContentJson", false, "from_content_json");
        public final static Property RecordState = new Property(12, Integer.class, "recordState", false, "record_state");
        public final static Property IsNeedAccept = new Property(13, Integer.class, "isNeedAccept", false, "is_need_accept");
        public final static Property RecordLastRspTime = new Property(14, Long.class, "recordLastRspTime", false, "record_last_rsp_time");
        public final static Property DoctorId = new Property(15, Integer.class, "doctorId", false, "doctor_id");
        public final static Property DoctorName = new Property(16, String.class, "doctorName", false, "doctor_name");
        public final static Property DoctorAddr = new Property(17, String.class, "doctorAddr", false, "doctor_addr");
        public final static Property DoctorDep = new Property(18, String.class, "doctorDep", false, "doctor_dep");
        public final static Property DoctorHeadimg = new Property(19, String.class, "doctorHeadimg", false, "doctor_headimg");
        public final static Property LeftCount = new Property(20, Integer.class, "leftCount", false, "left_count");
        public final static Property IsCanAsk = new Property(21, Integer.class, "isCanAsk", false, "is_can_ask");
        public final static Property TotalCount = new Property(22, Integer.class, "totalCount", false, "total_count");
        public final static Property CanNotContent = new Property(23, String.class, "canNotContent", false, "can_not_content");
        public final static Property ArticleJson = new Property(24, String.class, "articleJson", false, "article_json");
        public final static Property UnreadCount = new Property(25, Integer.class, "unreadCount", false, "unread_count");
    }


    /**
     * Hands the configuration and the session straight to AbstractDao.
     */
    public PlanConsultDao(DaoConfig config, ConsultSession consultSession) {
        super(config, consultSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PLAN_CONSULT"
        // (...), so a repeated call does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order defines the positions the rest of the class hard-codes. A new column
        // has to be appended at the end and matched in Properties, bindValues, both readEntity
        // methods and the PlanConsult constructor. INTEGER PRIMARY KEY AUTOINCREMENT makes _id an
        // alias of the SQLite row id and keeps ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_CONSULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"price\" INTEGER," + // 1: price
                "\"msg_direct\" INTEGER," + // 2: msgDirect
                "\"msg_type\" INTEGER," + // 3: msgType
                "\"type\" INTEGER," + // 4: type
                "\"text\" TEXT," + // 5: text
                "\"pics\" TEXT," + // 6: pics
                "\"voice_duration\" INTEGER," + // 7: voiceDuration
                "\"voice_url\" TEXT," + // 8: voiceUrl
                "\"content_type\" INTEGER," + // 9: contentType
                "\"content\" TEXT," + // 10: content
                "\"from_content_json\" TEXT," + // 11: fromContentJson
                "\"record_state\" INTEGER," + // 12: recordState
                "\"is_need_accept\" INTEGER," + // 13: isNeedAccept
                "\"record_last_rsp_time\" INTEGER," + // 14: recordLastRspTime
                "\"doctor_id\" INTEGER," + // 15: doctorId
                "\"doctor_name\" TEXT," + // 16: doctorName
                "\"doctor_addr\" TEXT," + // 17: doctorAddr
                "\"doctor_dep\" TEXT," + // 18: doctorDep
                "\"doctor_headimg\" TEXT," + // 19: doctorHeadimg
                "\"left_count\" INTEGER," + // 20: leftCount
                "\"is_can_ask\" INTEGER," + // 21: isCanAsk
                "\"total_count\" INTEGER," + // 22: totalCount
                "\"can_not_content\" TEXT," + // 23: canNotContent
                "\"article_json\" TEXT," + // 24: articleJson
                "\"unread_count\" INTEGER);"); // 25: unreadCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_CONSULT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlanConsult entity) {
        // The statement is reused across rows, so its bindings are cleared first. Each null field
        // below is then skipped and binds as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        // An entity with a null id leaves position 1 as NULL, so on insert SQLite picks the next
        // row id. For example, the first insert into an empty table gets _id 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Integer fields go through bindLong, widened to 64 bits. Each position is the Properties
        // ordinal plus one: price has ordinal 1, so it binds at 1 + 1 = 2.
        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(2, price);
        }

        Integer msgDirect = entity.getMsgDirect();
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

        // Text columns use bindString; an empty string is bound as-is and stays distinct from
        // NULL.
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

        Integer isNeedAccept = entity.getIsNeedAccept();
        if (isNeedAccept != null) {
            stmt.bindLong(14, isNeedAccept);
        }

        // Long fields bind without widening, at position 14 + 1 = 15 for ordinal 14.
        Long recordLastRspTime = entity.getRecordLastRspTime();
        if (recordLastRspTime != null) {
            stmt.bindLong(15, recordLastRspTime);
        }

        Integer doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindLong(16, doctorId);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(17, doctorName);
        }

        String doctorAddr = entity.getDoctorAddr();
        if (doctorAddr != null) {
            stmt.bindString(18, doctorAddr);
        }

        String doctorDep = entity.getDoctorDep();
        if (doctorDep != null) {
            stmt.bindString(19, doctorDep);
        }

        String doctorHeadimg = entity.getDoctorHeadimg();
        if (doctorHeadimg != null) {
            stmt.bindString(20, doctorHeadimg);
        }

        Integer leftCount = entity.getLeftCount();
        if (leftCount != null) {
            stmt.bindLong(21, leftCount);
        }

        Integer isCanAsk = entity.getIsCanAsk();
        if (isCanAsk != null) {
            stmt.bindLong(22, isCanAsk);
        }

        Integer totalCount = entity.getTotalCount();
        if (totalCount != null) {
            stmt.bindLong(23, totalCount);
        }

        String canNotContent = entity.getCanNotContent();
        if (canNotContent != null) {
            stmt.bindString(24, canNotContent);
        }

        String articleJson = entity.getArticleJson();
        if (articleJson != null) {
            stmt.bindString(25, articleJson);
        }

        // Last column: ordinal 25 binds at position 26, which must equal the column count in
        // createTable.
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(26, unreadCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index where this entity's columns begin, so the key sits at
        // offset + 0. The isNull check returns null for a NULL _id, which getLong cannot express.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PlanConsult readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getInt, getLong and getString cannot
        // report NULL themselves. For example, a row whose price column is NULL yields getPrice()
        // == null, not 0. The values are passed positionally and must follow the PlanConsult
        // constructor's parameter order.
        PlanConsult entity = new PlanConsult(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // price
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
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isNeedAccept
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // recordLastRspTime
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // doctorId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // doctorName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // doctorAddr
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // doctorDep
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // doctorHeadimg
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // leftCount
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // isCanAsk
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // totalCount
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // canNotContent
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // articleJson
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25) // unreadCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlanConsult entity, int offset) {
        // Overwrites every field of an existing instance from the current row, setting fields to
        // null where the column is NULL. No value from the object's earlier state survives, so the
        // result matches what the constructing readEntity would build from the same row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrice(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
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
        entity.setIsNeedAccept(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setRecordLastRspTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDoctorId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setDoctorName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDoctorAddr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDoctorDep(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDoctorHeadimg(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLeftCount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIsCanAsk(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setTotalCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setCanNotContent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setArticleJson(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUnreadCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(PlanConsult entity, long rowId) {
        // rowId is the id SQLite reports for the new row. Because _id is an INTEGER PRIMARY KEY,
        // it is the same number as the stored _id. Writing it into the entity lets getKey find the
        // row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PlanConsult entity) {
        // A null entity yields null. An entity whose id was never set, and which has not been
        // inserted, also yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns a constant true, reporting to AbstractDao that PlanConsult instances may be
        // changed in place, as updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
}
