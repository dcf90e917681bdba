/*
 * Keeps one cached data string per category and private key in T_ChangedCache, passed around as
 * CheckRecord. getCache reads a record with bound selection arguments, while updatePrivateData and
 * countCache build SQL text with escape. countCache tells whether a given data string is already
 * stored for a key, which lets new data be compared with the cache before it is written; update
 * rewrites a whole row found by its cPK.
 */
package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.CheckRecord;

public class ChangedCacheDao {
	private DatabaseManager db;
	private final String tableName = "T_ChangedCache";

	public ChangedCacheDao(DatabaseManager db) {
		this.db = db;
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns null when no row matches or the query fails; when several rows match, only the first
	 * is read.
	 */
	public CheckRecord getCache(String category, String privateKey) {
		CheckRecord result = null;
		Cursor c = null;
		try {
			String column = "cPK,cCategory,cCategoryName,cPrivateKey,cPrivateData,cUpdateTime";
			String selection = "cCategory = ? and cPrivateKey = ?";
			String[] selectionArgs = new String[] { category, privateKey };
			c = db.query(tableName, column, selection, selectionArgs, null,
					null, null, null);

			if (c != null && c.moveToFirst()) {
				result = new CheckRecord();
				result.id = c.getInt(c.getColumnIndex("cPK"));
				result.category = c.getString(c.getColumnIndex("cCategory"));
				result.categoryName = c.getString(c
						.getColumnIndex("cCategoryName"));
				result.privateKey = c.getString(c.getColumnIndex("cPrivateKey"));
				result.privateData = c.getString(c
						.getColumnIndex("cPrivateData"));
				result.updateTime = c.getString(c.getColumnIndex("cUpdateTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;
	}

	public void updatePrivateData(String category, String privateKey,
			String privateData) {
		// Null or empty data is ignored, so the cache can never be cleared through this method;
		// every row matching both category and key is changed.
		if (!TextUtils.isEmpty(privateData)) {
			final String sql = "update " + tableName + " set cPrivateData = '"
					+ escape(privateData) + "' where cCategory = '" + escape(category)
					+ "' and cPrivateKey = '" + escape(privateKey) + "'";

			db.execSql(sql);
		}
	}

	/**
	 * check.id is not written because cPK is assigned by the database; success means db.insert
	 * returned a positive row id.
	 */
	public boolean insert(CheckRecord check) {
		long result = 0l;
		ContentValues cv = new ContentValues();
		cv.put("cCategory", check.category);
		cv.put("cCategoryName", check.categoryName);
		cv.put("cPrivateKey", check.privateKey);
		cv.put("cPrivateData", check.privateData);
		cv.put("cUpdateTime", check.updateTime);

		result = db.insert(tableName, cv);
		return result > 0l;
	}

	/**
	 * 根据privateKey获得最新数据是否已缓存
	 * 
	 * @param privateKey
	 * @param newdata
	 * @return
	 */
	public int countCache(String privateKey, String newdata) {
		// Matches key and data but not category; 0 means the data is not cached for that key, or
		// the query failed.
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, "count(1) mCount", "cPrivateKey = '"
					+ escape(privateKey) + "' and cPrivateData = '" + escape(newdata) + "'");
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					count = cursor.getInt(cursor.getColumnIndex("mCount"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Finds the row by check.id and overwrites all five columns, including category and key; false
	 * when no row has that id.
	 */
	public boolean update(CheckRecord check) {
		int rows = 0;
		ContentValues cv = new ContentValues();
		cv.put("cCategory", check.category);
		cv.put("cCategoryName", check.categoryName);
		cv.put("cPrivateKey", check.privateKey);
		cv.put("cPrivateData", check.privateData);
		cv.put("cUpdateTime", check.updateTime);

		String where = "cPK = " + check.id;
		rows = db.update(tableName, cv, where);
		return rows > 0;
	}
}
