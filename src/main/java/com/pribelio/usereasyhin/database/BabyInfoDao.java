package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a_2;

public class BabyInfoDao extends a_2 {

    public static final String TABLENAME = "BABY_INFO";

    /**
     * Column properties of the BABY_INFO table.
     */
    public static class Properties {
        public final static de.greenrobot.dao.f Id = new de.greenrobot.dao.f(0, Long.class, "", true, "");
        public final static de.greenrobot.dao.f BabyId = new de.greenrobot.dao.f(1, int.class, "babyId", false, "baby_id");
        public final static de.greenrobot.dao.f PhoneNum = new de.greenrobot.dao.f(2, String.class, "phoneNum", false, "phone_num");
        public final static de.greenrobot.dao.f Relations = new de.greenrobot.dao.f(3, int.class, "relations", false, "relations");
        public final static de.greenrobot.dao.f RealName = new de.greenrobot.dao.f(4, String.class, "realName", false, "real_name");
        public final static de.greenrobot.dao.f ContractName = new de.greenrobot.dao.f(5, String.class, "contractName", false, "contract_name");
        public final static de.greenrobot.dao.f HasKnowRule = new de.greenrobot.dao.f(6, Integer.class, "hasKnowRule", false, "has_know_rule");
    }

    @Override
    public Object a(Object o) {
        return getKey((ConsultRecord) o);
    }

    @Override
    protected Object a(Object o, long l) {
        return updateKeyAfterInsert((ConsultRecord) o, l);
    }

    @Override
    protected void a(SQLiteStatement statement, Object o) {
        bindValues(statement, (ConsultRecord) o);
    }

    @Override
    public Object c(Cursor cursor, int i) {
        return readKey(cursor, i);
    }

    @Override
    public Object d(Cursor cursor, int i) {
        return readEntity(cursor, i);
    }

    public BabyInfoDao(de.greenrobot.dao.a.a config, ConsultSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_INFO\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"baby_id\" INTEGER NOT NULL ," + // 1: babyId
        "\"phone_num\" TEXT," + // 2: phoneNum
        "\"relations\" INTEGER NOT NULL ," + // 3: relations
        "\"real_name\" TEXT," + // 4: realName
        "\"contract_name\" TEXT," + // 5: contractName
        "\"has_know_rule\" INTEGER);"); // 6: hasKnowRule
    }


    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_INFO\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, ConsultRecord entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getStatus());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
        stmt.bindLong(4, entity.getDuration());

        String analysis = entity.getAnalysis();
        if (analysis != null) {
            stmt.bindString(5, analysis);
        }

        String advice = entity.getAdvice();
        if (advice != null) {
            stmt.bindString(6, advice);
        }

        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(7, sortOrder);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public ConsultRecord readEntity(Cursor cursor, int offset) {
        ConsultRecord entity = new ConsultRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
                cursor.getInt(offset + 1), // status
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
                cursor.getInt(offset + 3), // duration
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // analysis
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // advice
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // sortOrder
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(ConsultRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    public Long getKey(ConsultRecord entity) {
        if (entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }
}
