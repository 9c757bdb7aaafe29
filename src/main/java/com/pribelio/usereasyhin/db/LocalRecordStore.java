/*
 * Keeps consult records on the device as Gson JSON, one row per sheet id, with an unread count
 * held in its own column. save replaces rows by sheet id inside one transaction, and
 * updateUnreadNum changes only the count column. getRecords puts that column's value back into
 * each parsed record, so the column wins over the count inside the JSON.
 */
package com.pribelio.usereasyhin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pribelio.common.protocol.DiagnosisListRequest.DiagnosisEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The consult records of the old record list kept on the device (consult_record.db), one row per
 * sheet id with its unread count; lists come newest sheet first.
 */
public class LocalRecordStore extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public LocalRecordStore(Context context) {
        super(context.getApplicationContext(), "consult_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE consult_record (sheet_id INTEGER PRIMARY KEY, unread_num INTEGER NOT NULL,"
                + " record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS consult_record");
        onCreate(db);
    }

    public void save(List<DiagnosisEntity> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DiagnosisEntity record : records) {
                ContentValues values = new ContentValues();
                // sheet_id is the primary key, so a record with a sheet id already stored replaces
                // that row, JSON and count together.
                values.put("sheet_id", record.getSheet_id());
                values.put("unread_num", record.getUnread_num());
                values.put("record", gson.toJson(record));
                db.insertWithOnConflict("consult_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // The whole batch rolls back unless every insert has run and setTransactionSuccessful
            // was reached.
            db.endTransaction();
        }
    }

    /** Up to count records, newest sheet first. */
    public ArrayList<DiagnosisEntity> getRecords(int count) {
        ArrayList<DiagnosisEntity> records = new ArrayList<>();
        // Newest means highest sheet_id: count 2 over sheets 10, 8 and 4 returns 10 and 8.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT record, unread_num FROM consult_record ORDER BY sheet_id DESC LIMIT ?",
                new String[]{String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                DiagnosisEntity record = gson.fromJson(cursor.getString(0), DiagnosisEntity.class);
                // For example, a record saved with unread 3 and then passed to updateUnreadNum(id,
                // 0) comes back with 0, even though its JSON still holds 3.
                record.setUnread_num(cursor.getInt(1));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public void updateUnreadNum(long sheetId, int unreadNum) {
        ContentValues values = new ContentValues();
        values.put("unread_num", unreadNum);
        // No row changes when the sheet id is not stored.
        getWritableDatabase().update("consult_record", values, "sheet_id = ?", new String[]{String.valueOf(sheetId)});
    }

    public long getMaxSheetId() {
        return queryLong("SELECT MAX(sheet_id) FROM consult_record");
    }

    public long getMinSheetId() {
        return queryLong("SELECT MIN(sheet_id) FROM consult_record");
    }

    private long queryLong(String sql) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            // MIN and MAX over an empty table return NULL, which is read here as 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
