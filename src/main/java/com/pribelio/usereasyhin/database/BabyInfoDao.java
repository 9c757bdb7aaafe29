/*
 * Maps ConsultRecord objects to rows of the BABY_INFO SQLite table for the greenDAO framework,
 * with a Long primary key. Properties names seven columns by ordinal, createTable and dropTable
 * issue the DDL, and the AbstractDao base class calls bindValues to fill insert and update
 * statements, readKey and the two readEntity methods to turn cursor rows back into objects, and
 * updateKeyAfterInsert and getKey to track the key. Each bind index and cursor offset must line up
 * with the column order in createTable, so a column change touches all of them.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;

public class BabyInfoDao extends AbstractDao<ConsultRecord, Long> {

    public static final String TABLENAME = "BABY_INFO";

    /**
     * Column properties of the BABY_INFO table.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in a row; ordinal 0 is the primary key column _id.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "recordId", true, "_id");
        public final static de.greenrobot.dao.Property BabyId = new de.greenrobot.dao.Property(1, int.class, "babyId", false, "baby_id");
        public final static de.greenrobot.dao.Property PhoneNum = new de.greenrobot.dao.Property(2, String.class, "phoneNum", false, "phone_num");
        public final static de.greenrobot.dao.Property Relations = new de.greenrobot.dao.Property(3, int.class, "relations", false, "relations");
        public final static de.greenrobot.dao.Property RealName = new de.greenrobot.dao.Property(4, String.class, "realName", false, "real_name");
        public final static de.greenrobot.dao.Property ContractName = new de.greenrobot.dao.Property(5, String.class, "contractName", false, "contract_name");
        /**
         * Integer rather than int because has_know_rule is declared without NOT NULL, so a row may
         * hold NULL there.
         */
        public final static de.greenrobot.dao.Property HasKnowRule = new de.greenrobot.dao.Property(6, Integer.class, "hasKnowRule", false, "has_know_rule");
    }

    public BabyInfoDao(de.greenrobot.dao.internal.DaoConfig config, ConsultSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS "BABY_INFO" (...), so
    // running it on an existing table does nothing instead of failing.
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
        // Example: ifExists true gives DROP TABLE IF EXISTS "BABY_INFO"; with false SQLite raises
        // an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_INFO\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, ConsultRecord entity) {
        // Clears values left from a previous entity: null fields are skipped below, and without
        // clearing a reused statement would keep the last row's value instead of binding NULL.
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        // A null id leaves _id unbound, so SQLite's AUTOINCREMENT picks the row id on insert.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // Primitive getters are bound unconditionally, matching the NOT NULL columns at positions
        // 2 and 4.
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
        // offset shifts every read, so the entity's columns can start anywhere in the cursor row;
        // position 0 from there is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Nullable columns are checked with isNull first so that NULL comes back as null instead of
     * being read as a number.
     */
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

    @Override
    public void readEntity(Cursor cursor, ConsultRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setAnalysis(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdvice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity, so later
     * updates and deletes of that object find its row.
     */
    protected Long updateKeyAfterInsert(ConsultRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    public Long getKey(ConsultRecord entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
