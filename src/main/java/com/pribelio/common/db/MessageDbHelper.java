/*
 * Creates the chat table and its index on first open. On a version change it drops the table and
 * creates it again, so all stored messages are lost.
 */
package com.pribelio.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind MsgProvider: one table "chat" with a row per chat message.
 */
public class MessageDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "message.db";
    /**
     * Raising this value runs onUpgrade, which deletes every stored chat message.
     */
    private static final int DB_VERSION = 1;

    public MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msg_type 2 is a picture and 3 a voice clip, as ChatMessageAdapter reads it; is_send_ok 2
        // marks a failed send.
        db.execSQL("CREATE TABLE chat ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msg_id INTEGER, "
                + "chat_uid TEXT, "
                + "login_id INTEGER, "
                + "from_self INTEGER, "
                + "msg_type INTEGER, "
                + "msg_str TEXT, "
                + "is_read INTEGER, "
                + "ts INTEGER, "
                + "is_send_ok INTEGER, "
                + "voice_duration TEXT)");
        // The index columns match the login_id and chat_uid filter with ordering by ts that
        // HistoryLoader uses.
        db.execSQL("CREATE INDEX chat_talker ON chat (login_id, chat_uid, ts)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS chat");
        onCreate(db);
    }
}
