/*
 * Keeps a local cache of departments and contacts in one table, where the generic columns cV0 to
 * cV9 hold record fields and cTypeCode separates record kinds. resetCacheByType replaces every row
 * of one kind, and the read methods rebuild DeptRecord or ContactRecord objects from the same
 * column layout. A reset timestamp is kept apart from the table, in the settings store, through
 * one SystemDao that getResetTime and setResetTime share. All queries go through the given
 * DatabaseManager, which must already be open.
 */
package com.welnelio.assistant.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.welnelio.assistant.model.BaseRecord;
import com.welnelio.assistant.model.ContactRecord;
import com.welnelio.assistant.model.DeptRecord;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.ArrayList;
import java.util.List;

public class AssistantCacheDao {
	/**
	 * Created on the first call to getResetTime or setResetTime, then reused.
	 */
	private SystemDao settings;
	private static final String TABLE = "T_AssistantCache";
	private DatabaseManager database;
	private static final String TAG = "AssistantCacheDao";
	public AssistantCacheDao(DatabaseManager database){
		this.database = database;
	}
	/**
	 * Parses the stored decimal string and returns 0 when it is missing, empty or not a valid
	 * long; for example "abc" gives 0.
	 */
	public long getResetTime(){		
		long resetTime = 0;
		if(settings == null){
			settings = new SystemDao(this.database);
		}
		String resetValue = settings.getValue(SystemKey.AssistantResetTime);
		if(!TextUtils.isEmpty(resetValue)){
			try{
				resetTime = Long.parseLong(resetValue);
			}catch(NumberFormatException e){}
		}
		return resetTime;
	}
	/**
	 * Matches cV0 to exchangeId and cV3 to parentId, and matches a null parentId as "".
	 * resetCacheByType stores null fields as "", so a department saved with a null subFixNumber is
	 * found by getDeptCache(id, null). Returns null, not an empty list, when exchangeId is empty.
	 */
	public List<DeptRecord> getDeptCache(String exchangeId, String parentId){
		if(TextUtils.isEmpty(exchangeId)){
			Log.e(TAG, "getDeptCache: none exchangeId");
			return null;
		} else {
			// type code 2: department records
			Cursor cursor = database.query(TABLE, "*", 
					"cTypeCode = ? and cV0 = ? and cV3 = ?", 
					new String[] {"2", 
							exchangeId, parentId == null? "" : parentId}, 
					null, null, null, null);
			List<DeptRecord> models = new ArrayList<DeptRecord>();
			while(cursor.moveToNext()){
				DeptRecord model = new DeptRecord();
				// This mapping must mirror resetCacheByType: cV0 number, cV1 id, cV2 name, cV3
				// subFixNumber, on through cV9 levelCount; this class reads cPk but never writes
				// it.
				model.pk = cursor.getInt(cursor.getColumnIndex(CacheColumn.cPk.toString()));
				model.orderBy = cursor.getInt(cursor.getColumnIndex(CacheColumn.cOrder.toString()));
				model.type = cursor.getInt(cursor.getColumnIndex(CacheColumn.cTypeCode.toString()));
				model.number = cursor.getString(cursor.getColumnIndex(CacheColumn.cV0.toString()));
				model.id = cursor.getString(cursor.getColumnIndex(CacheColumn.cV1.toString()));
				model.name = cursor.getString(cursor.getColumnIndex(CacheColumn.cV2.toString()));
				model.subFixNumber = cursor.getString(cursor.getColumnIndex(CacheColumn.cV3.toString()));
				model.addNo = cursor.getString(cursor.getColumnIndex(CacheColumn.cV4.toString()));
				model.remark = cursor.getString(cursor.getColumnIndex(CacheColumn.cV5.toString()));
				model.dialog = cursor.getString(cursor.getColumnIndex(CacheColumn.cV6.toString()));
				model.flashTime = cursor.getString(cursor.getColumnIndex(CacheColumn.cV7.toString()));
				model.personCount = cursor.getString(cursor.getColumnIndex(CacheColumn.cV8.toString()));
				model.levelCount = cursor.getString(cursor.getColumnIndex(CacheColumn.cV9.toString()));
				models.add(model);
			}
			cursor.close();
			return models;
		}
	}
	public void setResetTime(long time){
		if(settings == null){
			settings = new SystemDao(this.database);
		}
		settings.setValue(SystemKey.AssistantResetTime, 
				String.valueOf(time));
	}
	/**
	 * Deletes every row whose cTypeCode equals type, then inserts one row per model in a single
	 * insertAll transaction. Each row takes its cTypeCode from the model's own type field, not
	 * from the argument. A null or empty list returns before the delete, so the old rows stay.
	 */
	public void resetCacheByType(List<? extends BaseRecord> models, int type){
		if(models == null || models.isEmpty()){
			Log.e(TAG, "resetCacheByType: none models");
			return;
		}
		ContentValues[] cvs = new ContentValues[models.size()];
		database.delete(TABLE, "cTypeCode="+type);
		for(int i=0; i<models.size(); i++){
			ContentValues cv = new ContentValues();
			// Nulls become "" so that equality lookups can match them; in SQL, NULL never equals a
			// bound argument.
			cv.put(CacheColumn.cV0.toString(), models.get(i).number == null? "" : models.get(i).number);
			cv.put(CacheColumn.cV1.toString(), models.get(i).id == null? "" : models.get(i).id);
			cv.put(CacheColumn.cV2.toString(), models.get(i).name == null? "" : models.get(i).name);
			cv.put(CacheColumn.cV3.toString(), models.get(i).subFixNumber == null? "" : models.get(i).subFixNumber);
			cv.put(CacheColumn.cV4.toString(), models.get(i).addNo == null? "" : models.get(i).addNo);
			cv.put(CacheColumn.cV5.toString(), models.get(i).remark == null? "" : models.get(i).remark);
			cv.put(CacheColumn.cV6.toString(), models.get(i).dialog == null? "" : models.get(i).dialog);
			cv.put(CacheColumn.cV7.toString(), models.get(i).flashTime == null? "" : models.get(i).flashTime);
			cv.put(CacheColumn.cV8.toString(), models.get(i).personCount == null? "" : models.get(i).personCount);
			cv.put(CacheColumn.cV9.toString(), models.get(i).levelCount == null? "" : models.get(i).levelCount);
			cv.put(CacheColumn.cTypeCode.toString(), models.get(i).type);
			cv.put(CacheColumn.cOrder.toString(), models.get(i).orderBy);
			cvs[i] = cv;
		}
		database.insertAll(TABLE, cvs);
	}
	/**
	 * deptId must be non-null, because trim runs before the emptiness check. An all-space id
	 * returns false without a query; any other id is matched untrimmed against cV1 of contact
	 * rows.
	 */
	public boolean hasCache(String deptId){
		if(TextUtils.isEmpty(deptId.trim())){
			return false;
		}
		// type code 3: contact records
		Cursor cursor = database.query(TABLE, "count(1) mCount", 
				"cTypeCode = ? and cV1 = ?", 
				new String[] {"3", deptId}, 
				null, null, null, null);
		boolean has = false;
		// A count query yields one row, and the getCount check guards the read of mCount.
		if(cursor.getCount() > 0 && cursor.moveToLast()){
			has = cursor.getInt(cursor.getColumnIndex("mCount")) > 0? true : false;
		}
		cursor.close();
		return has;
	}
	/**
	 * Uses the same column mapping as getDeptCache but filters contacts on cV3. Returns null for a
	 * null or empty deptId, otherwise a list that may be empty.
	 */
	public List<ContactRecord> getCacheList(String deptId){
		if(TextUtils.isEmpty(deptId)){
			return null;
		}else{
			Cursor cursor = database.query(TABLE, "*", 
					"cTypeCode = ? and cV3 = ?", 
					new String[] {"3", deptId}, 
					null, null, null, null);
			List<ContactRecord> models = new ArrayList<ContactRecord>();
			while(cursor.moveToNext()){
				ContactRecord model = new ContactRecord();
				model.pk = cursor.getInt(cursor.getColumnIndex(CacheColumn.cPk.toString()));
				model.orderBy = cursor.getInt(cursor.getColumnIndex(CacheColumn.cOrder.toString()));
				model.type = cursor.getInt(cursor.getColumnIndex(CacheColumn.cTypeCode.toString()));
				model.number = cursor.getString(cursor.getColumnIndex(CacheColumn.cV0.toString()));
				model.id = cursor.getString(cursor.getColumnIndex(CacheColumn.cV1.toString()));
				model.name = cursor.getString(cursor.getColumnIndex(CacheColumn.cV2.toString()));
				model.subFixNumber = cursor.getString(cursor.getColumnIndex(CacheColumn.cV3.toString()));
				model.addNo = cursor.getString(cursor.getColumnIndex(CacheColumn.cV4.toString()));
				model.remark = cursor.getString(cursor.getColumnIndex(CacheColumn.cV5.toString()));
				model.dialog = cursor.getString(cursor.getColumnIndex(CacheColumn.cV6.toString()));
				model.flashTime = cursor.getString(cursor.getColumnIndex(CacheColumn.cV7.toString()));
				model.personCount = cursor.getString(cursor.getColumnIndex(CacheColumn.cV8.toString()));
				model.levelCount = cursor.getString(cursor.getColumnIndex(CacheColumn.cV9.toString()));
				models.add(model);
			}
			cursor.close();
			return models;
		}
	}
	/**
	 * Reports whether any department row has deptId in cV3. A null id counts as empty here, a
	 * query failure is logged and read as false, and the finally block closes the cursor on every
	 * path.
	 */
	public boolean hasSubDeptCache(String deptId){
		boolean has = false;
		if(TextUtils.isEmpty(deptId)){
			Log.e(TAG, "hasSubDeptCache: none arg");
		} else {
			Cursor cursor = null;
			try {
				cursor = database.query(TABLE, "count(1) mCount", 
						"cV3 = ? and cTypeCode = 2", new String[] {deptId},
						null, null, null, null);
				has = cursor.getCount() > 0 && cursor.moveToLast() &&
						cursor.getInt(cursor.getColumnIndex("mCount")) > 0;
			} catch (Exception e) {
				Log.e(TAG, "hasSubDeptCache: query exception " + e.getMessage());
				e.printStackTrace();
			} finally {
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return has;
	}
}
