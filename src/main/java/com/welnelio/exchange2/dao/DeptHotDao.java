/*
 * Keeps one hit count per department in T_DeptHot through the shared DatabaseManager, with a
 * SearchResult supplying the department id as its keyword and the count as its total. hasDeptHot
 * lets a caller choose between insertDeptHot and updateDeptHotCount, and a false return from
 * updateDeptHotCount also means no row matched.
 */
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

	public DeptHotDao(DatabaseManager dbManager) {
		this.database = dbManager;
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
		String sql = "delete from T_DeptHot";
		this.database.execSql(sql);
	}

	/**
	 * 查询部门热度是否存在
	 * 
	 * @param deptId
	 *            部门Id
	 */
	public boolean hasDeptHot(String deptId) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			// count(1) always yields one row, so any number of matching rows above zero reports
			// true; a query error reports false.
			cursor = this.database.query("T_DeptHot", "count(1)",
					"hDeptId = ?", new String[] { deptId }, null, null,
					null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				int count = cursor.getInt(0);
				if (count > 0)
					exists = true;
			}
			return exists;
		} catch (Exception ex) {
			ex.printStackTrace();
			return exists;
		} finally {
			if (cursor != null)
				cursor.close();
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
			// Only the first matching row is read; no row and an error both give 0, which cannot
			// be told apart from a stored zero.
			if ((cursor != null) && (cursor.moveToFirst()))
				deptHotCount = cursor.getInt(0);
		} catch (Exception ex) {
			ex.printStackTrace();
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
		// The id is quoted inline by doubling single quotes, e.g. a'b becomes 'a''b'.
		sql.append("hDeptId = '");
		sql.append(String.valueOf(result.getKeyword()).replace("'", "''"));
		sql.append("'");
		return this.database.update("T_DeptHot", values, sql.toString()) > 0;
	}
}
