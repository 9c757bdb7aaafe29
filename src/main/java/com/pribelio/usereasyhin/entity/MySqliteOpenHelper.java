/*
 * Defines the BabyInfo.db schema at version 1, where onCreate builds the babyhis table once when
 * the file is first opened and onUpgrade does nothing, so raising the version leaves the existing
 * table as it is.
 */
package com.pribelio.usereasyhin.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {
	
	
	public MySqliteOpenHelper(Context context) {
		super(context, "BabyInfo.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every data column is varchar, gender and allergy state included, so readers parse
		// numbers themselves.
		db.execSQL("create table babyhis " +
					"(_id integer primary key autoincrement," +
					"clinic_baby_name varchar(20)," +
					"clinic_baby_id_list varchar(20)," +
					"allergy_desc varchar (20)," +
					"baby_name varchar (20)," +
					"baby_birth varchar (20)," +
					"allergy_state varchar (20)," +
					"baby_gender varchar (20))");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
