/*
 * Reads and writes values in the T_System key-value table, where sKey is a SystemKey's enum name.
 * getValue returns the sValue of the last matching row, or an empty string when none matches or
 * the query fails. setValue only updates, so a key with no existing row stays absent, and its
 * failures are only printed.
 */
package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.database.DatabaseManager;

public class SystemDao {

	private DatabaseManager db;

	public SystemDao(DatabaseManager db) {
		this.db = db;
	}
	
	public String getValue(SystemKey systemKey){
		Cursor mCursor = null;
		String value = "";
		try{
			mCursor = db.query("T_System", "sValue", "sKey = '"+systemKey.toString()+"'");
			if (mCursor.getCount() > 0) {
				if(mCursor.moveToLast()){
					value = mCursor.getString(mCursor.getColumnIndex("sValue"));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return value;
	}
	
	public void setValue(SystemKey systemKey, String value){
		try{
			ContentValues values = new ContentValues();
	        values.clear();
	        values.put("sValue", value);
	        this.db.update("T_System", values, "sKey = '"+systemKey.toString()+"'");
	        values.clear();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
}
