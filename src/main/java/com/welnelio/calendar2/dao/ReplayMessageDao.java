/*
 * Maps rows of table T_ReplayMessage2 onto ContactProfile objects and back through the
 * DatabaseManager passed in. Each read builds a WHERE clause by placing a quoted id inside a SQL
 * string literal, then copies each column into a ContactProfile setter whose name differs from the
 * column: rContent goes to name, rGuid to email, rMessageId to title, and so on. Insert and update
 * write the same pairing in reverse, so a change to one direction must be mirrored in the other.
 * Updates find their row by rMessageId, which is the profile's title.
 */
package com.welnelio.calendar2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ReplayMessageDao {

	private DatabaseManager database;

	public ReplayMessageDao(DatabaseManager database) {
		this.database = database;
	}

	// Escapes single quotes so the value stays inside its SQL string literal
	private static String quote(String value) {
		// Doubling each quote keeps the text inside the literal, so it's becomes it''s; a null
		// value stays null and is then joined into the clause as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public ContactProfile findByMessageId(String id) {
		String table = "T_ReplayMessage2";
		// For an id of abc the clause becomes rMessageId='abc'.
		String selection = "rMessageId=" + "'" + quote(id) + "'";
		Cursor cursor = null;
		ContactProfile item = null;
		try {
			cursor = database.query(table, null, selection, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read; any other rows with the same rMessageId are
				// ignored.
				cursor.moveToFirst(); // one row
				item = new ContactProfile();
				// The pairing below must match the one used by insert and update, or a profile
				// read back will carry values under the wrong setters.
				item.setSortIndex(cursor.getInt(cursor
						.getColumnIndex("rId")));
				item.setName(cursor.getString(cursor
						.getColumnIndex("rContent")));
				item.setEmail(cursor.getString(cursor
						.getColumnIndex("rGuid")));
				item.setPosition(cursor
						.getString(cursor
								.getColumnIndex("rLogTime")));
				item.setTitle(cursor
						.getString(cursor
								.getColumnIndex("rMessageId")));
				item.setWebsite(cursor
						.getString(cursor
								.getColumnIndex("rPhoneNumber")));
				item.setDepartment(cursor.getString(cursor
						.getColumnIndex("rName")));
				item.setMobile(cursor
						.getString(cursor
								.getColumnIndex("rPostingGuid")));
				item.setFax(cursor
						.getString(cursor
								.getColumnIndex("rPostingPlatformFlag")));
				item.setAddress(cursor
						.getString(cursor
								.getColumnIndex("rPostingPlatformId")));
				item.setStatus(cursor.getInt(cursor
						.getColumnIndex("rState")));
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed; because item is created before its setters
			// run, a failure partway through returns a partly filled profile.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when no row matches or the query fails before the profile is created.
		return item;
	}

	/**
	 * Writes every mapped column except rId, so the value of rId is left to the table; returns
	 * true when the insert result is greater than 0.
	 */
	public boolean insert(ContactProfile item) {
		ContentValues values = new ContentValues();
		values.put("rContent", item.getName());
		values.put("rName", item.getDepartment());
		values.put("rLogTime", item.getPosition());
		values.put("rGuid", item.getEmail());
		values.put("rPostingGuid", item.getMobile());
		values.put("rPostingPlatformFlag",
				item.getFax());
		values.put("rPostingPlatformId",
				item.getAddress());
		values.put("rPhoneNumber", item.getWebsite());
		values.put("rState", item.getStatus());
		values.put("rMessageId", item.getTitle());
		return database.insert("T_ReplayMessage2", values) > 0;
	}

	/**
	 * Returns a raw List of ContactProfile, or null rather than an empty list when no row matches
	 * or the query fails.
	 */
	public List findByPlatformId(String id) {
		String table = "T_ReplayMessage2";
		String selection = "rPostingPlatformId"
				+ " = '" + quote(id) + "'";
		Cursor cursor = null;
		List list = null;
		try {
			cursor = database.query(table, null, selection);
			// The moveToFirst check lets the do-while loop read the first row before advancing
			// with moveToNext.
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				list = new ArrayList();
				do {
					ContactProfile one = new ContactProfile();
					one.setSortIndex(cursor.getInt(cursor
							.getColumnIndex("rId")));
					one.setName(cursor.getString(cursor
							.getColumnIndex("rContent")));
					one.setEmail(cursor.getString(cursor
							.getColumnIndex("rGuid")));
					one.setPosition(cursor
							.getString(cursor
									.getColumnIndex("rLogTime")));
					one.setTitle(cursor
							.getString(cursor
									.getColumnIndex("rMessageId")));
					one.setWebsite(cursor
							.getString(cursor
									.getColumnIndex("rPhoneNumber")));
					one.setDepartment(cursor.getString(cursor
							.getColumnIndex("rName")));
					one.setMobile(cursor
							.getString(cursor
									.getColumnIndex("rPostingGuid")));
					one.setFax(cursor
							.getString(cursor
									.getColumnIndex("rPostingPlatformFlag")));
					one.setAddress(cursor
							.getString(cursor
									.getColumnIndex("rPostingPlatformId")));
					one.setStatus(cursor.getInt(cursor
							.getColumnIndex("rState")));
					list.add(one);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Writes all mapped columns, including rMessageId itself, to each row whose rMessageId equals
	 * the profile's title; returns true when at least one row changed.
	 */
	public boolean update(ContactProfile item) {
		ContentValues values = new ContentValues();
		values.put("rContent", item.getName());
		values.put("rName", item.getDepartment());
		values.put("rLogTime", item.getPosition());
		values.put("rGuid", item.getEmail());
		values.put("rPostingGuid", item.getMobile());
		values.put("rPostingPlatformFlag",
				item.getFax());
		values.put("rPostingPlatformId",
				item.getAddress());
		values.put("rPhoneNumber", item.getWebsite());
		values.put("rState", item.getStatus());
		values.put("rMessageId", item.getTitle());
		return database.update("T_ReplayMessage2", values,
				"rMessageId" + " = '" + quote(item.getTitle())
						+ "'") > 0;
	}

	/**
	 * Deletes every row whose rPostingPlatformId equals the id, which is the value stored from a
	 * profile's address, and returns true when at least one row went.
	 */
	public boolean deleteByPlatformId(String id) {
		String table = "T_ReplayMessage2";
		String selection = "rPostingPlatformId"
				+ " = '" + quote(id) + "'";
		return database.delete(table, selection) > 0;
	}
}
