/*
 * Keeps hot-question entries on the device in a SQLite table keyed by tag and question id, with
 * each entry stored as Gson JSON. save writes under the tag given to the constructor, replacing
 * rows with the same key inside one transaction. getMaxKey and getEntries query the tag passed as
 * their argument, which need not be the constructor's.
 */
package com.pribelio.usereasyhin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pribelio.common.protocol.HotQuestionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot questions of each tag kept on the device (hot_question.db), one row per tag and question
 * id; lists come newest question id first.
 */
public class HotQuestionCache extends SQLiteOpenHelper {

    private final int tagId;
    private final Gson gson = new Gson();

    public HotQuestionCache(Context context, int tagId) {
        // The helper uses the application context, so it does not hold on to a shorter-lived one;
        // the schema version is 1.
        super(context.getApplicationContext(), "hot_question.db", null, 1);
        this.tagId = tagId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE hot_question (tag_id INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " entry TEXT, PRIMARY KEY (tag_id, question_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards the cached rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS hot_question");
        onCreate(db);
    }

    /** Stores the entries under this cache's tag, replacing earlier copies. */
    public void save(List<HotQuestionRequest.HotQuestionEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (HotQuestionRequest.HotQuestionEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("tag_id", tagId);
                values.put("question_id", entry.getId());
                values.put("entry", gson.toJson(entry));
                // CONFLICT_REPLACE overwrites an existing (tag_id, question_id) row: saving
                // question 7 twice under tag 3 leaves one row with the later JSON.
                db.insertWithOnConflict("hot_question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when an insert throws, this rolls back every
            // row of the call; an empty list commits nothing.
            db.endTransaction();
        }
    }

    /** The highest question id stored for the tag, 0 when there is none. */
    public int getMaxKey(int tagId) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(question_id) FROM hot_question WHERE tag_id = ?", new String[]{String.valueOf(tagId)});
        try {
            // MAX over no rows still returns one row holding NULL, so a tag with nothing stored
            // gives 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Up to count entries of the tag, newest first. */
    public ArrayList<HotQuestionRequest.HotQuestionEntry> getEntries(int count, int tagId) {
        ArrayList<HotQuestionRequest.HotQuestionEntry> entries = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT entry FROM hot_question WHERE tag_id = ? ORDER BY question_id DESC LIMIT ?",
                new String[]{String.valueOf(tagId), String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                entries.add(gson.fromJson(cursor.getString(0), HotQuestionRequest.HotQuestionEntry.class));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
