package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.SearchResult;

/**   
 * @Description:部门热度统计操作类
 */
public class DeptHotDao {
	private DatabaseManager database;

	public DeptHotDao(DatabaseManager paramDatabaseManager) {
		this.database = paramDatabaseManager;
	}

	/**
	 * 插入部门热度
	 */
	public long insertDeptHot(SearchResult result) {
		ContentValues values = new ContentValues();
		values.put("hDeptId", result.getKeyword());
		values.put("hCount", Integer.valueOf(result.getTotal()));
		return this.database.insert("T_DeptHot", values);
	}

	/**
	 * 清除部门热度
	 */
	public void clearDeptHot() {
		String str = "delete from T_DeptHot";
		this.database.execSql(str);
	}

	/**
	 * 查询部门热度是否存在
	 * 
	 * @param paramString
	 *            部门Id
	 */
	public boolean hasDeptHot(String paramString) {
		boolean bool = false;
		Cursor localCursor = null;
		try {
			localCursor = this.database.query("T_DeptHot", "count(1)",
					"hDeptId = ?", new String[] { paramString }, null, null,
					null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				int i = localCursor.getInt(0);
				if (i > 0)
					bool = true;
			}
			return bool;
		} catch (Exception localException) {
			localException.printStackTrace();
			return bool;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * 查询部门热度
	 * 
	 * @param deptId
	 *            部门Id
	 */
	public int getDeptHotCount(String deptId) {
		int deptHotCount = 0;
		Cursor cursor = null;
		try {
			cursor = this.database.query("T_DeptHot", "hCount",
					"hDeptId = ?", new String[] { deptId }, null, null,
					null, null);
			if ((cursor != null) && (cursor.moveToFirst()))
				deptHotCount = cursor.getInt(0);
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return deptHotCount;
	}

	/**
	 * 更新部门热度
	 */
	public boolean updateDeptHotCount(SearchResult result) {
		ContentValues values = new ContentValues();
		values.put("hCount", Integer.valueOf(result.getTotal()));
		StringBuilder sql = new StringBuilder();
		sql.append("hDeptId = '");
		sql.append(String.valueOf(result.getKeyword()).replace("'", "''"));
		sql.append("'");
		return this.database.update("T_DeptHot", values, sql.toString()) > 0;
	}
}
