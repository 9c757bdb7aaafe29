/*
 * Exposes one SQLite table, "chat", from MessageDbHelper under authority
 * com.pribelio.common.message. Only the "chat" path matches, so any other URI makes query,
 * getType, insert, delete and update throw IllegalArgumentException. Writes notify the request
 * URI, and query registers its cursor on that URI, so open cursors hear of every change.
 */
package com.pribelio.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pribelio.common.db.MessageDbHelper;

public class MsgProvider extends ContentProvider {
	private MessageDbHelper dbHelper;

	/**
	 * Built once in the static block; with NO_MATCH, unregistered URIs return -1 and land in the
	 * default branches.
	 */
	private static final UriMatcher uriMatcher;

	private static final int CHAT = 1;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.pribelio.common.message", "chat", CHAT);
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; each operation opens the database itself through
		// getWritableDatabase.
		dbHelper = new MessageDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case CHAT:
			Cursor cursor = db.query("chat", projection, selection, selectionArgs, null, null, sortOrder);
			// Ties the cursor to the request URI so the notifyChange calls in insert, delete and
			// update reach its observers.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		default:
			throw new IllegalArgumentException("unknow uri" + uri.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		int match = uriMatcher.match(uri);

		switch (match) {
		case CHAT:
			return "vnd.android.cursor.dir/messages";
		default:
			throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri rUri;

		if (uriMatcher.match(uri) == CHAT) {
			long rowId = db.insert("chat", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert sends no
			// notification and falls through to return null.
			if (rowId > 0) {
				rUri = ContentUris.withAppendedId(uri, rowId);
				// Notifies the collection URI rather than rUri, so observers of the whole "chat"
				// list see the new row.
				getContext().getContentResolver().notifyChange(uri, null);
				return rUri;
			}
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		switch (uriMatcher.match(uri)) {
		case CHAT:
			count = db.delete("chat", selection, selectionArgs);
			// Notifies even when count is 0 and no row matched.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		switch (uriMatcher.match(uri)) {
		case CHAT:
			count = db.update("chat", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
