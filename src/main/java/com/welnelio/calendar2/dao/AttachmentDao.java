/*
 * Stores and loads schedule attachments in table T_Attachment2, keyed by a posting platform id.
 * Each row maps onto a ContactInfo whose fields are reused: name holds the posting platform id,
 * phone the file name, email the file MD5, address the URL and index the row id. All SQL is built
 * as text, and escapeSql doubles single quotes in every value before the text goes to the
 * DatabaseManager.
 */
package com.welnelio.calendar2.dao;

import android.database.Cursor;

import com.welnelio.calendar2.model.ContactInfo;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件管理器
 * 
 * 
 */
public class AttachmentDao {

	private DatabaseManager database;

	/**
	 * 附件管理器
	 * 
	 * @param database
	 *            数据库连接
	 */
	public AttachmentDao(DatabaseManager database) {
		this.database = database;
	}

	/**
	 * 查询某日程的附件
	 * 
	 * @param postingPlatformId
	 *            PostingPlatformId
	 * @return 查询结果信息
	 */
	public List queryAttachments(String postingPlatformId) {
		// Stays null when no row matches or the query throws, so callers get null rather than an
		// empty list.
		List<ContactInfo> infos = null;
		Cursor cursor = null;
		try {
			StringBuffer selection = new StringBuffer();
			selection.append("aPostingPlatformId = '" + escapeSql(postingPlatformId) + "'");
			cursor = database.query("T_Attachment2", null,
					selection.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				infos = new ArrayList<ContactInfo>();
				cursor.moveToFirst();
				do {
					ContactInfo info = new ContactInfo();
					info.setIndex(cursor.getInt(cursor
							.getColumnIndex("aId")));
					info.setPhone(cursor.getString(cursor
							.getColumnIndex("aFilename")));
					info.setAddress(cursor.getString(cursor
							.getColumnIndex("aUrlAddress")));
					info.setEmail(cursor.getString(cursor
							.getColumnIndex("aFileMD5")));
					// The id comes from the argument, not from a cursor column.
					info.setName(postingPlatformId);
					infos.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return infos;
	}

	/**
	 * 保存日程附件
	 * 
	 * @param infos
	 *            日程附件
	 * @return 是否保存成功
	 */
	public boolean saveAttachments(List infos) {
		if (infos != null) {
			List<String> sqls = new ArrayList<String>();
			StringBuilder sql = new StringBuilder();
			for (Object data : infos) {
				ContactInfo info = (ContactInfo) data;
				// Null entries are skipped without producing a statement.
				if (info != null) {
					// One builder is reused for every item, so it is cleared before each insert.
					sql.delete(0, sql.length());
					sql.append("insert into T_Attachment2(aPostingPlatformId,"
							+ "aFilename,aFileMD5,aUrlAddress) values('");
					sql.append(escapeSql(info.getName()));
					sql.append("','");
					sql.append(escapeSql(info.getPhone()));
					sql.append("','");
					sql.append(escapeSql(info.getEmail()));
					sql.append("','");
					sql.append(escapeSql(info.getAddress()));
					sql.append("');");
					sqls.add(sql.toString());
				}
			}
			// A list that is empty or holds only nulls still reaches executeBatch with no
			// statements. A null list returns false without touching the database.
			return database.executeBatch(sqls);
		}
		return false;
	}

	/**
	 * 删除日程附件
	 * 
	 * @param postingPlatformId
	 *            PostingPlatformId
	 */
	public void deleteAttachments(String postingPlatformId) {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from T_Attachment2 where ");
		// Every row with this id is deleted, so calling it with an id that has no rows does
		// nothing.
		sql.append("aPostingPlatformId = '" + escapeSql(postingPlatformId) + "';");
		database.execSql(sql.toString());
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value such as it's inside the literal as 'it''s'. A null stays
		// null, and string building then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
