/*
 * Reads and writes string settings in T_Config keyed by ConfigKey names, and builds bracketed SMS
 * and share tags from the default account's title, which holds the aName column.
 */
package com.welnelio.exchange2.dao;

import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.ContactBase;

//*******************************CONFIG******************************//
public class ConfigDao {
	private DatabaseManager db;

	public ConfigDao(DatabaseManager db) {
		this.db = db;
	}

	/**
	 * A stored SmsPrefix of DEFAULT is replaced by the account title; any other value is used as
	 * is. Example: title Sales gives [Sales]; an empty result gives "".
	 */
	public String getSmsSignature() {
		String result = "";
		try {
			result = getValue(ConfigKey.SmsPrefix);
			if (result.equals("DEFAULT")) {
				AccountDao accountDao = new AccountDao(db);
				ContactBase account = accountDao.getDefaultAccount();
				if (account == null) {
					account = accountDao.getFirstAccount();
				}
				if (account == null) {
					result = "";
				} else {
					result = account.getTitle();
				}
			}
			result = result.equals("") ? "" : ("[" + result + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取配置
	 */
	public String getValue(ConfigKey key) {
		// Returns "" when the key has no row or the query fails; enum names go into the SQL
		// unescaped.
		Cursor cursor = null;
		String value = "";
		try {
			cursor = db.query("T_Config", "cValue",
					"cKey" + "=" + "'" + key.toString() + "'");
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					value = cursor.getString(cursor
							.getColumnIndex("cValue"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * 写入配置
	 */
	public void setValue(ConfigKey key, String value) {
		// Only updates an existing row; a key with no row in T_Config is not created. A null value
		// clears the setting to "" (cValue is not null).
		String escaped = value == null ? "" : value.replace("'", "''");
		db.execSql("UPDATE T_Config set cValue='" + escaped + "' where cKey='"
				+ key.toString() + "';");
	}

	/**
	 * Uses the account title whatever SmsPrefix holds: title Sales gives "[Sales 分享]", and no
	 * account gives "".
	 */
	public String getShareSuffix() {
		String result = "";
		try {
			AccountDao accountDao = new AccountDao(db);
			ContactBase account = accountDao.getDefaultAccount();
			if (account == null) {
				account = accountDao.getFirstAccount();
			}
			if (account == null) {
				result = "";
			} else {
				result = account.getTitle();
			}
			result = result.equals("") ? "" : ("[" + result + " 分享]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
