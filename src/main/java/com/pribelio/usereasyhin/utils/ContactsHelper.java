/*
 * Reads and writes the device address book through the ContentResolver, with hyphens stripped from
 * numbers before use. hasContact asks the phone lookup filter whether any row matches, and
 * saveContact uses it to skip numbers already present. updateContact rewrites the phone row of the
 * contact found by its old number, or falls back to saveContact.
 */
package com.pribelio.usereasyhin.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsHelper {

    /**
     * Any matching row means true; a null cursor or any exception gives false, and the cursor is
     * closed in every case.
     */
    public static boolean hasContact(Context context, String mobileStr) {
        Uri uri;
        Cursor cursor = null;
        try {
            uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + mobileStr.replaceAll("-", ""));
            cursor = context.getContentResolver().query(uri, new String[]{"display_name"}, null, null, null);
            if (cursor == null)
                return false;
            if (cursor.moveToFirst())
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns true also when the number already exists, and false only when an exception is
     * thrown; rows inserted before that exception remain.
     */
    public static boolean saveContact(Context context, String name, String mobileStr) {
        try {
            String mobile = mobileStr.replaceAll("-", "");
            if (!hasContact(context, mobile)) {
                ContentValues values = new ContentValues();
                // An empty insert creates the raw contact whose id, parsed from the returned URI,
                // links the name and phone data rows.
                Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/name");
                // On a structured-name row, data2 is the given-name column.
                values.put("data2", name);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data1", mobile);
                // On a phone row, data1 is the number and type 2 marks it as mobile.
                values.put("data2", 2);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void updateContact(Context context, String name, String oldMobile, String mobile) {
        Uri uri;
        Cursor cursor = null;
        try {
            oldMobile = oldMobile.replaceAll("-", "");
            mobile = mobile.replaceAll("-", "");
            uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + oldMobile);
            cursor = context.getContentResolver().query(uri, new String[]{"raw_contact_id"}, null, null, null);
            if (cursor == null)
                return;
            // Only the first matching row is used, and the update reaches every phone row of that
            // raw contact; the name is not changed.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("raw_contact_id"));
                ContentValues values = new ContentValues();
                values.put("data1", mobile);
                values.put("data2", 2);
                String[] whereParams = new String[]{String.valueOf(id), "vnd.android.cursor.item/phone_v2"};
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id=? AND mimetype=?", whereParams);
            } else {
                saveContact(context, name, mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
