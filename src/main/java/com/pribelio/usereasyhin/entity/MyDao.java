/*
 * Stores and reads BabyHis rows in the babyhis table that MySqliteOpenHelper creates. Each method
 * opens its own database through the helper and closes it before returning, so the only call order
 * needed is to construct the DAO first. clinic_baby_id_list is the column used to look up and
 * rename rows.
 */
package com.pribelio.usereasyhin.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDao {
	
	private MySqliteOpenHelper helper;

	public MyDao(Context context){
		helper = new MySqliteOpenHelper(context);
	}
	
	/** 插入数据*/
	public boolean insert(BabyHis baby){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		LogUtils.debug("xu", baby.toString());
		values.put("baby_gender", baby.baby_gender);
		values.put("baby_birth", baby.baby_birth);
		values.put("baby_name", baby.baby_name);
		values.put("allergy_state", baby.allergy_state);
		values.put("allergy_desc", baby.allergy_desc);
		values.put("clinic_baby_id_list", baby.clinic_baby_id_list);
		values.put("clinic_baby_name", baby.clinic_baby_name);
		// SQLiteDatabase.insert returns the new row ID, or -1 on failure, and the boolean result
		// mirrors that; autoincrement fills _id.
		long insert = db.insert("babyhis", null, values);
		db.close();
		return insert != -1;
	}
	/** 查询所有 */
	public List<BabyHis>  query(){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		List<BabyHis> list = new ArrayList<BabyHis>();
		
		Cursor cursor = db.query("babyhis", new String[]{"_id","baby_gender","allergy_state","baby_birth","baby_name","allergy_desc","clinic_baby_id_list","clinic_baby_name"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String baby_gender = cursor.getString(cursor.getColumnIndex("baby_gender"));
			String allergy_state = cursor.getString(cursor.getColumnIndex("allergy_state"));
			String baby_birth = cursor.getString(cursor.getColumnIndex("baby_birth"));
			String baby_name = cursor.getString(cursor.getColumnIndex("baby_name"));
			String allergy_desc = cursor.getString(cursor.getColumnIndex("allergy_desc"));
			String clinic_baby_id_list = cursor.getString(cursor.getColumnIndex("clinic_baby_id_list"));
			String clinic_baby_name = cursor.getString(cursor.getColumnIndex("clinic_baby_name"));
			
			// Gender and allergy state come back as strings because their columns are declared
			// varchar, so they are converted to int here before each BabyHis is built.
			list.add(new BabyHis(_id, Integer.parseInt(baby_gender),baby_birth,Integer.parseInt(allergy_state), 
					baby_name, allergy_desc, clinic_baby_id_list, clinic_baby_name));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return list;
		
	}
	/** 根据孕宝ID查询数据是否存在 */
	public boolean queryById(BabyHis baby){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db =  helper.getReadableDatabase();
			// Matches on clinic_baby_id_list only, and the first matching row with a non-empty
			// value returns true while empty values are skipped. A SQLiteException is printed and
			// reported as false, and the finally block closes the cursor and database even on the
			// early return.
			cursor = db.rawQuery("select * from babyhis where clinic_baby_id_list = ? ", new String[]{baby.clinic_baby_id_list});
			while (cursor.moveToNext()) {
				String clinic_baby_id_list = cursor.getString(cursor.getColumnIndex("clinic_baby_id_list"));
				if(clinic_baby_id_list.isEmpty()){
					continue;
				}
				return true;
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null && db.isOpen())
				db.close();
		}
		if(db != null && db.isOpen())
			db.close();
		return false;
	}
	
	/** 更新数据 */
	 public boolean update(String id,String name) { 
		 SQLiteDatabase db = helper.getWritableDatabase();
		  //修改数据 
		  ContentValues values = new ContentValues(); 
		  values.put("baby_name",name); 
		  // Renames every row whose clinic_baby_id_list equals id; result counts the changed rows,
		  // so false means no row matched.
		  int result = db.update("babyhis", values, "clinic_baby_id_list=?", new String[]{id}); 
		  LogUtils.debug("xu", "update------result:" + result);
		  db.close();
		return result != 0;
	}
	 
	 /** 删除数据 */
	 public boolean delete(){
		 SQLiteDatabase db = helper.getWritableDatabase();
		 // A null where clause removes every row, and the return is true only if at least one row
		 // went, so an already empty table gives false.
		 int delete = db.delete("babyhis", null,null);
		 LogUtils.debug("xu", "db---delete-----------");
		 db.close();
		 return delete != 0;
	 }

}
