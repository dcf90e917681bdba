/*
 * Stores and reads login accounts in the T_Account table, carrying each account in a ContactBase
 * whose generic fields are reused as column carriers (name holds the exchange number, pinyin the
 * login number, kind the primary key, title the aName column, and so on). Writes go through
 * upsert, which asks getDefaultAccount, existsAccount and existsExchange whether to update, insert
 * or skip, and makes the first stored account the default. getDefaultAccount falls back to
 * getFirstAccount and saves that choice with setDefault, so even reading the default can write to
 * the table. resetForAccount clears accounts and, when the login changes, the dependent business
 * tables and some config rows. String values go into SQL text after escape doubles their single
 * quotes.
 */
package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//*******************************ACCOUNT******************************//
public class AccountDao {
	/**
	 * The DatabaseManager every query and batch in this class runs through; ConfigDao builds its
	 * own AccountDao over the same instance.
	 */
	private DatabaseManager db;

	public AccountDao(DatabaseManager db) {
		this.db = db;
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String escape(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil inside a quoted literal; null is
		// returned as is, and string concatenation then writes it as the four letters null between
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns 0 when the query throws or gives a null cursor; a count(1) query with no where
	 * clause yields exactly one row, so moveToFirst is not checked.
	 */
	public int countAccounts() {
		int num = 0;
		Cursor c = null;
		try {
			c = db.query("T_Account", "count(1)", (String) null);
			if (c != null) {
				c.moveToFirst();
				num = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return num;
	}

	/**
	 * Counts each item whose upsert did not return -1, so updated rows (0) and inserted rows both
	 * count, while items skipped because their exchange number is already used count as failures.
	 */
	public int insertAll(List<ContactBase> list) {
		int count = 0;
		for (ContactBase item : list) {
			if (upsert(item) != -1l) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Overwrites each caller item's pinyin with loginNumber before upsert, which stores pinyin in
	 * aLoginNumber, so every row is saved and matched under that login.
	 */
	public int insertAllForLogin(List<ContactBase> list, String loginNumber) {
		int count = 0;
		for (ContactBase item : list) {
			item.setPinyin(loginNumber);
			if (upsert(item) != -1l) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns -1 when nothing was written, 0 when an existing row matching both exchange and login
	 * number was updated, and otherwise the value of db.insert.
	 */
	public long upsert(ContactBase index) {
		long result = -1l;
		ContentValues cv = new ContentValues();
		cv.put(AccountColumn.aExchangeNumber.toString(), index.getName());
		cv.put(AccountColumn.aLoginNumber.toString(), index.getPinyin());
		cv.put(AccountColumn.aPassword.toString(), index.getCompany());
		cv.put(AccountColumn.aName.toString(), index.getTitle());
		cv.put(AccountColumn.aSex.toString(), index.getPhone());
		cv.put(AccountColumn.aPosition.toString(), index.getMobile());
		cv.put(AccountColumn.aExchangeId.toString(), index.getFax());
		cv.put(AccountColumn.aExchangeName.toString(), index.getEmail());
		cv.put(AccountColumn.aDeptId.toString(), index.getWebsite());
		cv.put(AccountColumn.aDeptName.toString(), index.getAddress());
		// Defaults for a new row only; the update branch below removes both keys so an update
		// never changes them.
		cv.put(AccountColumn.aDefault.toString(), "0");
		cv.put(AccountColumn.aVerifycode.toString(), "");
		cv.put(AccountColumn.aContactId.toString() + " ", index.getState());
		cv.put(AccountColumn.aTopDeptId.toString() + " ", index.getCountry());
		cv.put(AccountColumn.aDeptFullName.toString() + " ", index.getNote());

		// No default can be found only when the table is empty, because getDefaultAccount promotes
		// the first row whenever one exists; so the first account ever inserted is stored with
		// aDefault 1.
		if (this.getDefaultAccount() == null) {
			cv.put(AccountColumn.aDefault.toString(), "1");
		}

		// Exchange and login number both match an existing row, so that row is updated in place
		// instead of inserted.
		if (this.existsAccount(index.getName(), index.getPinyin())) {
			cv.remove(AccountColumn.aDefault.toString());
			cv.remove(AccountColumn.aVerifycode.toString());
			int effectNum = db.update("T_Account", cv, AccountColumn.aExchangeNumber.toString()
					+ " = '" + escape(index.getName()) + "' and " + AccountColumn.aLoginNumber.toString() + "='"
					+ escape(index.getPinyin()) + "'");
			// An update that touched no rows leaves the result at -1.
			if (effectNum != 0) {
				result = 0l;
			}
		} else {
			// An exchange number already stored under another login blocks the insert; for
			// example, exchange E saved for login A and then offered for login B returns -1 and
			// writes nothing.
			if (!this.existsExchange(index.getName())) {
				result = db.insert("T_Account", cv);
			}
		}
		return result;
	}

	/**
	 * Both statements run in one batch: first every other row gets aDefault 0, then the row with
	 * this id gets 1, leaving at most one default; an id that matches no row leaves none flagged.
	 */
	public void setDefault(int id) {
		final String[] sqls = {
				"UPDATE " + "T_Account" + " set " + AccountColumn.aDefault
						+ "=0 where " + AccountColumn.aPK + "<>" + id,
				"UPDATE " + "T_Account" + " set " + AccountColumn.aDefault
						+ "=1 where " + AccountColumn.aPK + "=" + id, };
		db.executeBatch(sqls);
	}

	/**
	 * 重置：loginNumber 不为空时清除账户表；首个账户的登录号与 loginNumber 不同时，清除其余业务表并重置相关配置
	 */
	public void resetForAccount(String loginNumber) {
		// Statements are gathered here and all run in the single executeBatch call at the end.
		List<String> list = new ArrayList<String>();
		// A null loginNumber keeps the account rows and only the business-table branch below can
		// apply.
		if (loginNumber != null) {
			list.add("delete from T_Account;");
		}

		// Read before the batch runs, so it still sees the stored account. Example: stored login
		// A, call with B clears accounts and all business tables; call with A clears only
		// T_Account; call with null keeps accounts but clears the business tables, since
		// equals(null) is false.
		ContactBase account = this.getFirstAccount();
		if (account != null && !account.getPinyin().equals(loginNumber)) {

			list.add("delete from T_Exchange;");
			list.add("delete from T_Dept;");
			list.add("delete from T_Contact;");
			list.add("delete from T_Attachment2;");
			list.add("delete from T_Posting2;");
			list.add("delete from T_Receipt2;");
			list.add("delete from T_Participant2;");
			list.add("delete from T_Sync_Schedule2;");
			list.add("delete from T_ReplayMessage2;");
			// sys config 初始值
			list.add("update T_System set sValue='0' where sKey='ScheduleAccessTime';");
			list.add("update T_Config set cValue='' where cKey='IMChatAccount';");
			list.add("update T_Config set cValue='0' where cKey='ChatAndSmsMode';");
		}
		db.executeBatch(list);
	}

	/**
	 * 判断于Account表是否已存在该数据
	 * 
	 * @param exchangeNumber
	 * 
	 * @param loginNumber
	 * @return
	 */
	public boolean existsAccount(String exchangeNumber, String loginNumber) {
		// Counts rows matching both values; any exception leaves the result false.
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.query("T_Account", "count(1) mCount",
					AccountColumn.aExchangeNumber.toString() + " = '"
							+ escape(exchangeNumber) + "' and "
							+ AccountColumn.aLoginNumber.toString() + "='" + escape(loginNumber)
							+ "'");
			// A count query returns one row, so the last row is that count.
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					int count = cursor.getInt(cursor.getColumnIndex("mCount"));
					flag = count > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Matches on aExchangeNumber alone, so the login number of that row is overwritten too;
	 * aDefault and aVerifycode are left unchanged, and the result is the number of rows touched.
	 */
	public int update(ContactBase index) {
		int result = 0;
		ContentValues cv = new ContentValues();
		cv.put(AccountColumn.aExchangeNumber.toString(), index.getName());
		cv.put(AccountColumn.aLoginNumber.toString(), index.getPinyin());
		cv.put(AccountColumn.aPassword.toString(), index.getCompany());
		cv.put(AccountColumn.aName.toString(), index.getTitle());
		cv.put(AccountColumn.aSex.toString(), index.getPhone());
		cv.put(AccountColumn.aPosition.toString(), index.getMobile());
		cv.put(AccountColumn.aExchangeId.toString(), index.getFax());
		cv.put(AccountColumn.aExchangeName.toString(), index.getEmail());
		cv.put(AccountColumn.aDeptId.toString(), index.getWebsite());
		cv.put(AccountColumn.aDeptName.toString(), index.getAddress());
		cv.put(AccountColumn.aContactId.toString() + " ", index.getState());
		cv.put(AccountColumn.aTopDeptId.toString() + " ", index.getCountry());
		cv.put(AccountColumn.aDeptFullName.toString() + " ", index.getNote());

		result = db.update("T_Account", cv, AccountColumn.aExchangeNumber
				.toString() + " = '" + escape(index.getName()) + "'");
		return result;
	}

	/**
	 * Returns the account flagged aDefault=1, or else the first account after promoting it to
	 * default; returns null only when the table is empty or reading fails.
	 */
	public ContactBase getDefaultAccount() {
		ContactBase cBase = null;
		try {
			Cursor cursor = db.query("T_Account", "*", AccountColumn.aDefault
					+ "=1", null, "1");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				cBase = new ContactBase();
				// The column-to-field mapping matches upsert, with kind taking aPK, zipcode the
				// aDefault flag string and city the verify code; getFirstAccount, findByPk and
				// getAllAccounts repeat it.
				cBase.setKind(cursor.getInt(cursor
						.getColumnIndex(AccountColumn.aPK.toString())));
				cBase.setName(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeNumber
								.toString())));
				cBase.setPinyin(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aLoginNumber.toString())));
				cBase.setCompany(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aPassword.toString())));
				cBase.setTitle(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aName.toString())));
				cBase.setPhone(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aSex.toString())));
				cBase.setMobile(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aPosition.toString())));
				cBase.setFax(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeId.toString())));
				cBase.setEmail(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeName.toString())));
				cBase.setWebsite(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptId.toString())));
				cBase.setAddress(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptName.toString())));
				cBase.setZipcode(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDefault.toString())));
				cBase.setCity(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aVerifycode.toString())));
				cBase.setState(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aContactId.toString())));
				cBase.setCountry(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aTopDeptId.toString())));
				cBase.setNote(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptFullName.toString())));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No flagged row but the table is not empty: the first account is promoted and saved via
		// setDefault; the returned object's zipcode still holds the flag read before the
		// promotion, for example "0".
		if (cBase == null) {
			int count = this.countAccounts();
			if (count > 0) {
				cBase = this.getFirstAccount();
				this.setDefault(cBase.getKind());
			}
		}
		return cBase;
	}

	/**
	 * 判断Account表中是否已存在该exchangeNumber
	 * 
	 * @param exchangeNumber
	 * @return
	 */
	public boolean existsExchange(String exchangeNumber) {
		// Matches the exchange number under any login; upsert uses this to refuse a second insert
		// for the same exchange number.
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.query("T_Account", "count(1) mCount",
					AccountColumn.aExchangeNumber.toString() + " = '"
							+ escape(exchangeNumber) + "'");

			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					int count = cursor.getInt(cursor.getColumnIndex("mCount"));
					flag = count > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * With no filter or ordering, the row returned is whichever the database yields first; null
	 * when the table is empty or the query fails.
	 */
	public ContactBase getFirstAccount() {
		ContactBase cBase = null;
		Cursor cursor = null;
		try {
			cursor = db.query("T_Account", "*", null, null, "1");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				cBase = new ContactBase();
				cBase.setKind(cursor.getInt(cursor
						.getColumnIndex(AccountColumn.aPK.toString())));
				cBase.setName(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeNumber
								.toString())));
				cBase.setPinyin(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aLoginNumber.toString())));
				cBase.setCompany(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aPassword.toString())));
				cBase.setTitle(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aName.toString())));
				cBase.setPhone(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aSex.toString())));
				cBase.setMobile(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aPosition.toString())));
				cBase.setFax(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeId.toString())));
				cBase.setEmail(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aExchangeName.toString())));
				cBase.setWebsite(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptId.toString())));
				cBase.setAddress(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptName.toString())));
				cBase.setZipcode(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDefault.toString())));
				cBase.setCity(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aVerifycode.toString())));
				cBase.setState(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aContactId.toString())));
				cBase.setCountry(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aTopDeptId.toString())));
				cBase.setNote(cursor.getString(cursor
						.getColumnIndex(AccountColumn.aDeptFullName.toString())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return cBase;
	}

	/**
	 * 根据主键id 获得ContactBase 对象
	 * 
	 * @param pk
	 * @return
	 */
	public ContactBase findByPk(String pk) {
		// Never returns null: when no row matches or an error occurs, the freshly built
		// ContactBase is returned with no fields set, so callers must check its contents; pk is
		// compared as a quoted string literal.
		ContactBase cBase = new ContactBase();
		Cursor cursor = null;
		try {
			cursor = db.query("T_Account", "*", AccountColumn.aPK + " ='" + escape(pk) + "'");
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					cBase.setKind(cursor.getInt(cursor
							.getColumnIndex(AccountColumn.aPK.toString())));
					cBase.setName(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeNumber
									.toString())));
					cBase.setPinyin(cursor
							.getString(cursor
									.getColumnIndex(AccountColumn.aLoginNumber
											.toString())));
					cBase.setCompany(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aPassword.toString())));
					cBase.setTitle(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aName.toString())));
					cBase.setPhone(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aSex.toString())));
					cBase.setMobile(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aPosition.toString())));
					cBase.setFax(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeId
									.toString())));
					cBase.setEmail(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeName
									.toString())));
					cBase.setWebsite(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDeptId.toString())));
					cBase.setAddress(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDeptName.toString())));
					cBase.setZipcode(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDefault.toString())));
					cBase.setCity(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aVerifycode
									.toString())));
					cBase.setState(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aContactId
									.toString())));
					cBase.setCountry(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aTopDeptId
									.toString())));
					cBase.setNote(cursor
							.getString(cursor
									.getColumnIndex(AccountColumn.aDeptFullName
											.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return cBase;
	}

	/**
	 * 获取所有的账户相关列表
	 * 
	 * @return
	 */
	public List getExchangeList() {
		// Builds one map per row with the keys aExchangeId and aExchangeName; ordering by aDefault
		// descending puts the default account (1) ahead of the others (0).
		Cursor cursor = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			cursor = db.query("T_Account", "aExchangeId, aExchangeName",
					null, "aDefault desc");
			if (cursor.getCount() > 0) {
				// Positions before the first row so the moveToNext loop starts at row one.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(AccountColumn.aExchangeId.toString(), cursor
							.getString(cursor.getColumnIndex(AccountColumn.aExchangeId
									.toString())));
					map.put(AccountColumn.aExchangeName.toString(), cursor
							.getString(cursor.getColumnIndex(AccountColumn.aExchangeName
									.toString())));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取所有的账户exchangeId和exchangName
	 * 
	 * @return
	 */
	public Map getExchangeMap() {
		// Maps exchange id to exchange name; a repeated id keeps the name from the later row, and
		// the HashMap does not keep the default-first order.
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			cursor = db.query("T_Account", "aExchangeId, aExchangeName",
					null, "aDefault desc");
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					map.put(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeId
									.toString())), cursor
							.getString(cursor
									.getColumnIndex(AccountColumn.aExchangeName
											.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 查询所有登录用户
	 */
	public List getAllAccounts() {
		// Maps every row with the same field layout as getFirstAccount; returns an empty list when
		// the table is empty or the query fails.
		ContactBase cBase = null;
		Cursor cursor = null;
		List<ContactBase> list = new ArrayList<ContactBase>();
		try {
			cursor = db.query("T_Account", "*", (String) null);
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					cBase = new ContactBase();
					cBase.setKind(cursor.getInt(cursor
							.getColumnIndex(AccountColumn.aPK.toString())));
					cBase.setName(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeNumber
									.toString())));
					cBase.setPinyin(cursor
							.getString(cursor
									.getColumnIndex(AccountColumn.aLoginNumber
											.toString())));
					cBase.setCompany(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aPassword.toString())));
					cBase.setTitle(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aName.toString())));
					cBase.setPhone(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aSex.toString())));
					cBase.setMobile(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aPosition.toString())));
					cBase.setFax(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeId
									.toString())));
					cBase.setEmail(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aExchangeName
									.toString())));
					cBase.setWebsite(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDeptId.toString())));
					cBase.setAddress(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDeptName.toString())));
					cBase.setZipcode(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aDefault.toString())));
					cBase.setCity(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aVerifycode
									.toString())));
					cBase.setState(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aContactId
									.toString())));
					cBase.setCountry(cursor.getString(cursor
							.getColumnIndex(AccountColumn.aTopDeptId
									.toString())));
					cBase.setNote(cursor
							.getString(cursor
									.getColumnIndex(AccountColumn.aDeptFullName
											.toString())));
					list.add(cBase);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
}
