/*
 * Stores and reads exchanges in T_Exchange, their departments in T_Dept and their contacts in
 * T_Contact, all through one DatabaseManager. Exchange rows travel either as ContactDetail objects
 * whose fields are reused for columns (name holds eId, phone eName, email ePinyin, website
 * eExchangeNumber, note eModifyCount) or as maps keyed by ExchangeColumn names. Most writes build
 * literal SQL strings, quoting text through sqlText, and pass the whole statement list to
 * executeBatch in one call. Deletes work per exchange id across the three tables, and the cascade
 * variant also clears T_Account.
 */
package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.ContactDetail;
import com.welnelio.exchange2.model.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**   
 * @Description:交换操作类
 */
public class ExchangeDao {

	/**
	 * The one database handle that every query and batch in this class goes through.
	 */
	private DatabaseManager db;

	public ExchangeDao(DatabaseManager dbManager) {
		this.db = dbManager;
	}

	/**
	 * Doubles single quotes so a value fits inside a quoted SQL literal, e.g. a'b becomes a''b; a
	 * null value becomes the text null through String.valueOf.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 获得最后一个交换
	 * 
	 * @return 交换实体
	 */
	public ContactDetail getLastExchange() {
		ContactDetail contactDetail = null;
		Cursor c = null;
		try {
			// No ORDER BY is given, so the last row is simply the final one the query returns; an
			// empty table leaves the result null.
			c = db.query(
					"T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount,eServerContactsCount",
					(String) null);
			if (c.moveToLast()) {
				contactDetail = new ContactDetail();
				// Columns land in ContactDetail fields by this mapping, not by matching names:
				// type gets ePK, name eId, phone eName, email ePinyin, website eExchangeNumber,
				// address eOrder, note eModifyCount, count eContactsCount and offset
				// eServerContactsCount.
				contactDetail.setType(c.getInt(c.getColumnIndex("ePK")));
				contactDetail.setName(c.getString(c
						.getColumnIndex(ExchangeColumn.eId.toString())));
				contactDetail.setPhone(c.getString(c
						.getColumnIndex(ExchangeColumn.eName.toString())));
				contactDetail.setEmail(c.getString(c
						.getColumnIndex(ExchangeColumn.ePinyin.toString())));
				contactDetail.setWebsite(c.getString(c
						.getColumnIndex(ExchangeColumn.eExchangeNumber
								.toString())));
				contactDetail.setAddress(c.getString(c
						.getColumnIndex(ExchangeColumn.eOrder.toString())));
				contactDetail.setNote(c.getString(c
						.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
				contactDetail.setCount(c.getInt(c
						.getColumnIndex(ExchangeColumn.eContactsCount
								.toString())));
				contactDetail.setOffset(c.getInt(c
						.getColumnIndex(ExchangeColumn.eServerContactsCount
								.toString())));
			}
		} catch (Exception ex) {
			// A failure after the object is created returns it partly filled; a failure before
			// that returns null.
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return contactDetail;
	}

	/**
	 * 更新交换联系人已同步数量
	 * 
	 * @param exchangeId
	 *            交换Id
	 * @param offset
	 *            交换联系人数量
	 */
	public void updateServerContactsCount(String exchangeId, int offset) {
		// offset is written as a bare number and the id is quoted through sqlText; an unknown id
		// changes no row and reports nothing.
		String sql = "update T_Exchange set eServerContactsCount = " + offset
				+ " where " + ExchangeColumn.eId.toString() + " = '"
				+ sqlText(exchangeId) + "'";
		this.db.execSql(sql);
	}

	/**
	 * 写入总机的本地联系人数量（下载过程中逐个部门累计）
	 */
	public void updateContactCount(String exchangeId, int count) {
		// Sets eContactsCount to count outright rather than adding to it, so during a download the
		// caller must pass the running total.
		ContentValues cv = new ContentValues();
		cv.put(ExchangeColumn.eContactsCount.toString(), count);
		// The id is bound as a ? argument, so it needs no quoting here.
		this.db.update("T_Exchange", cv, ExchangeColumn.eId.toString() + " = ?", new String[] { exchangeId });
	}

	/**
	 * 更新交换版本号
	 */
	public boolean updateModifyCounts(ContactDetail ed, List departmentColumnList) {
		// Nothing is added when ed is null, so department versions are skipped too and an empty
		// list goes to executeBatch.
		List sqlSet = new ArrayList();
		StringBuilder sb = new StringBuilder();
		if (ed != null) {
			sb.append("update T_Exchange set ");
			sb.append(ExchangeColumn.eModifyCount.toString());
			sb.append(" = ");
			// getNote carries the version number and is appended unquoted, so it must be numeric
			// text; getName carries the eId.
			sb.append(ed.getNote());
			sb.append(" where ");
			sb.append(ExchangeColumn.eId.toString());
			sb.append(" = '");
			sb.append(sqlText(ed.getName()));
			sb.append("';");
			sqlSet.add(sb.toString());
			if ((departmentColumnList != null)
					&& (departmentColumnList.size() > 0)) {
				Iterator iterator = departmentColumnList.iterator();
				while (iterator.hasNext()) {
					CardInfo departmentColumn = (CardInfo) iterator.next();
					// The builder is reused, so it is cleared before each department statement.
					sb.delete(0, sb.length());
					sb.append("update T_Dept set ");
					sb.append(DeptColumn.dModifyCount.toString());
					sb.append(" = ");
					// For departments, getWebsite holds the new dModifyCount, again unquoted, and
					// getName holds the dId.
					sb.append((departmentColumn.getWebsite()));
					sb.append(" where ");
					sb.append(DeptColumn.dId.toString());
					sb.append(" = '");
					sb.append(sqlText(departmentColumn.getName()));
					sb.append("';");
					sqlSet.add(sb.toString());
				}
			}
		}
		// All statements go in one executeBatch call, whose boolean is returned.
		return this.db.executeBatch(sqlSet);
	}

	/**
	 * 存储交换信息
	 */
	public boolean saveExchange(ContactDetail ec,
			List departmentColumnList, List contactColumnList) {
		// Builds, in this order, the exchange upsert, a delete-then-insert pair per department, a
		// delete-then-insert pair per contact, and a final recount; the recount must come last so
		// it sees the inserted contacts.
		List sqlSet = new ArrayList();
		StringBuilder sb = new StringBuilder();
		if (ec != null) {
			// An existing exchange keeps its eOrder, eModifyCount and eServerContactsCount; only a
			// new row takes eServerContactsCount from getOffset.
			if (exchangeExists(ec.getName())) {
				sb.append("update T_Exchange set ");
				sb.append(ExchangeColumn.eName.toString());
				sb.append(" ='");
				// Name and pinyin have quotes removed rather than doubled, e.g. a'b is stored as
				// ab, and a null value here throws NullPointerException instead of becoming the
				// text null.
				sb.append(ec.getPhone().replace("'", ""));
				sb.append("',");
				sb.append(ExchangeColumn.ePinyin.toString());
				sb.append("='");
				sb.append(ec.getEmail().replace("'", ""));
				sb.append("',");
				sb.append(ExchangeColumn.eExchangeNumber.toString());
				sb.append("='");
				sb.append(sqlText(ec.getWebsite()));
				sb.append("'");
				sb.append(" where ");
				sb.append(ExchangeColumn.eId.toString());
				sb.append(" = '");
				sb.append(sqlText(ec.getName()));
				sb.append("';");
			} else {
				sb.append("insert into T_Exchange(");
				sb.append(ExchangeColumn.eId.toString());
				sb.append(",");
				sb.append(ExchangeColumn.eName.toString());
				sb.append(",");
				sb.append(ExchangeColumn.ePinyin.toString());
				sb.append(",");
				sb.append(ExchangeColumn.eExchangeNumber.toString());
				sb.append(",");
				sb.append(ExchangeColumn.eServerContactsCount.toString());
				sb.append(") values(");
				sb.append("'");
				sb.append(sqlText(ec.getName()));
				sb.append("',");
				sb.append("'");
				sb.append(ec.getPhone().replace("'", ""));
				sb.append("',");
				sb.append("'");
				sb.append(ec.getEmail().replace("'", ""));
				sb.append("',");
				sb.append("'");
				sb.append(sqlText(ec.getWebsite()));
				sb.append("'");
				sb.append(",");
				// getOffset is an int and goes in unquoted.
				sb.append(ec.getOffset());
				sb.append(");");
			}
			sqlSet.add(sb.toString());
		}

		if ((departmentColumnList != null)
				&& (departmentColumnList.size() > 0)) {
			Iterator deptIterator = departmentColumnList.iterator();

			while (deptIterator.hasNext()) {
				CardInfo departmentColumn = (CardInfo) deptIterator.next();
				sb.delete(0, sb.length());
				// Deleting by dId first turns the insert into a replace, so columns left out of
				// the insert, such as dModifyCount and dLockOrder, are not carried over from the
				// old row.
				sb.append("delete from " + "T_Dept" + " where "
						+ DeptColumn.dId.toString() + "='"
						+ sqlText(departmentColumn.getName()) + "';");
				sqlSet.add(sb.toString());

				sb.delete(0, sb.length());
				sb.append("insert into ");
				sb.append("T_Dept");
				sb.append("(");

				sb.append(DeptColumn.dId.toString());
				sb.append(",");

				sb.append(DeptColumn.dExchangeId.toString());
				sb.append(",");

				sb.append(DeptColumn.dParentDeptId.toString());
				sb.append(",");

				sb.append(DeptColumn.dName.toString());
				sb.append(",");

				sb.append(DeptColumn.dPinyin.toString());
				sb.append(",");

				sb.append(DeptColumn.dOrder.toString());
				sb.append(",");

				sb.append(DeptColumn.dSyncTime.toString());
				sb.append(",");

				sb.append(DeptColumn.dContactsCount.toString());
				sb.append(",");

				sb.append(DeptColumn.dExt.toString());
				sb.append(") values(");

				// Values pair with the columns above by position: getName is dId, getCompany
				// dExchangeId, getDepartment dParentDeptId, getPhone dName, getFax dPinyin,
				// getCount dOrder, getEmail dSyncTime, getLevel dContactsCount and getMemo dExt.
				sb.append("'");
				sb.append(sqlText(departmentColumn.getName()));
				sb.append("','");

				sb.append(sqlText(departmentColumn.getCompany()));
				sb.append("','");

				sb.append(sqlText(departmentColumn.getDepartment()));
				sb.append("','");

				sb.append(departmentColumn.getPhone().replace("'", ""));
				sb.append("','");

				sb.append(departmentColumn.getFax().replace("'", ""));
				sb.append("',");

				// getCount and getLevel are appended as bare numbers between the quoted values.
				sb.append(departmentColumn.getCount());
				sb.append(",'");

				sb.append(sqlText(departmentColumn.getEmail()));
				sb.append("',");

				sb.append(departmentColumn.getLevel());
				sb.append(",'");
				// A null or empty memo is stored as an empty string.
				sb.append(TextUtils.isEmpty(departmentColumn.getMemo()) ? ""
						: sqlText(departmentColumn.getMemo()));
				sb.append("'");
				sb.append(");");
				sqlSet.add(sb.toString());
			}
		}
		if ((contactColumnList != null) && (contactColumnList.size() > 0)) {
			Iterator contactIterator = contactColumnList.iterator();
			while (contactIterator.hasNext()) {
				Contacts contactColumn = (Contacts) contactIterator
						.next();
				sb.delete(0, sb.length());
				// Same replace pattern as for departments, keyed on cId.
				sb.append("delete from " + "T_Contact" + " where "
						+ ContactColumn.cId.toString() + "='"
						+ sqlText(contactColumn.getName()) + "';");
				sqlSet.add(sb.toString());

				sb.delete(0, sb.length());
				sb.append("insert into ");
				sb.append("T_Contact");
				sb.append("(");

				sb.append(ContactColumn.cId.toString());
				sb.append(",");

				sb.append(ContactColumn.cName.toString());
				sb.append(",");

				sb.append(ContactColumn.cPinyin.toString());
				sb.append(",");

				sb.append(ContactColumn.cSex.toString());
				sb.append(",");

				sb.append(ContactColumn.cPosition.toString());
				sb.append(",");

				sb.append(ContactColumn.cExchangeId.toString());
				sb.append(",");

				sb.append(ContactColumn.cTopDeptId.toString());
				sb.append(",");

				sb.append(ContactColumn.cDeptId.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType1.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber1.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType2.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber2.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType3.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber3.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType4.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber4.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType5.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber5.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelType6.toString());
				sb.append(",");

				sb.append(ContactColumn.cTelNumber6.toString());
				sb.append(",");

				sb.append(ContactColumn.cSmsNumber.toString());
				sb.append(",");

				sb.append(ContactColumn.cEmail.toString());
				sb.append(",");

				sb.append(ContactColumn.cMsn.toString());
				sb.append(",");

				sb.append(ContactColumn.cOrder.toString());
				sb.append(",");

				sb.append(ContactColumn.cAccount.toString());
				sb.append(",");

				sb.append(ContactColumn.cLastLogTime.toString());
				sb.append(") values(");

				// The 26 values match the 26 columns above position by position, e.g. getCompany
				// fills cName, getMobile cExchangeId, getDepartment cSex and getCount cOrder;
				// adding a column needs a value at the same position.
				sb.append("'");
				sb.append(sqlText(contactColumn.getName()));
				sb.append("',");

				sb.append("'");
				sb.append(contactColumn.getCompany().replace("'", ""));
				sb.append("',");

				sb.append("'");
				sb.append(contactColumn.getTitle().replace("'", ""));
				sb.append("',");

				// getDepartment and later getCount are written unquoted, so both must be numeric
				// text.
				sb.append(contactColumn.getDepartment());
				sb.append(",'");

				sb.append(contactColumn.getPhone().replace("'", ""));
				sb.append("','");

				sb.append(sqlText(contactColumn.getMobile()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getFax()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getEmail()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getWebsite()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getAddress()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getZipcode()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getCity()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getState()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getCountry()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getNote()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getNickname()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getExecutive()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getAssistant()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getExchange()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getExtension()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getPager()));
				sb.append("','");

				sb.append(contactColumn.getIndustry().replace("'", ""));
				sb.append("','");

				sb.append(contactColumn.getSortKey().replace("'", ""));
				sb.append("',");

				sb.append(contactColumn.getCount());
				sb.append(",'");

				sb.append(sqlText(contactColumn.getGroupName()));
				sb.append("','");

				sb.append(sqlText(contactColumn.getPhotoUri()));
				sb.append("');");

				sqlSet.add(sb.toString());
			}
		}
		// Runs even when every list is null or empty. The update has no where clause, so each
		// T_Exchange row gets the count of T_Contact rows whose cExchangeId equals its own eId.
		sb.delete(0, sb.length());
		sb.append("update T_Exchange set ");
		sb.append(ExchangeColumn.eContactsCount.toString());
		sb.append(" = (select count(1) from ");
		sb.append("T_Contact");
		sb.append(" where ");
		// Appending the enum uses its toString, the same text as cExchangeId.toString().
		sb.append(ContactColumn.cExchangeId);
		sb.append(" = ");
		sb.append(ExchangeColumn.eId.toString());
		sb.append(");");
		sqlSet.add(sb.toString());
		return this.db.executeBatch(sqlSet);
	}

	/**
	 * 查询交换是否存在
	 * 
	 * @param exchangeId
	 *            交换Id
	 * @return 是否存在
	 */
	public boolean exchangeExists(String exchangeId) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			// count(1) always returns one row, aliased mCount so it can be read by name; the id is
			// bound as an argument.
			cursor = db.query("T_Exchange", "count(1) 'mCount'", "eId"
					+ " = ?", new String[] { exchangeId }, null, null,
					null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					int n = cursor.getInt(cursor.getColumnIndex("mCount"));
					exists = n > 0;
				}
			}
		} catch (Exception ex) {
			// An error leaves exists false, so saveExchange would then build an insert rather than
			// an update.
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return exists;
	}

	/**
	 * 更新交换顺序
	 */
	public boolean updateExchangeOrders(List exchanges) {
		List sqlSet = new ArrayList();
		// A null or empty list still sends an empty batch to executeBatch.
		if ((exchanges != null) && (exchanges.size() > 0)) {
			int i = 0;
			Iterator iterator = exchanges.iterator();
			while (iterator.hasNext()) {
				// Each map must hold an eId key, as the maps from getExchanges do; a missing key
				// throws NullPointerException, which is not caught here.
				Map map = (Map) iterator.next();
				StringBuilder sql = new StringBuilder();
				sql.append("update ");
				sql.append("T_Exchange");
				sql.append(" set ");
				sql.append(ExchangeColumn.eOrder.toString());
				sql.append(" =");
				// List position becomes the order, starting at 0: for [A, B, C], A gets 0, B 1 and
				// C 2.
				sql.append(String.valueOf(i));
				sql.append(" where ");
				sql.append(ExchangeColumn.eId.toString());
				sql.append(" = '");
				sql.append(sqlText(map.get(
						ExchangeColumn.eId.toString()).toString()));
				sql.append("';");
				sqlSet.add(sql.toString());
				++i;
			}
		}
		return this.db.executeBatch(sqlSet);
	}

	/**
	 * 获得一个交换
	 * 
	 * @param exchangeId
	 *            交换Id
	 * @return 交换实体
	 */
	public ContactDetail getExchange(String exchangeId) {
		ContactDetail contactDetail = null;
		Cursor c = null;
		// Created before the query, so unlike getLastExchange this never returns null; an unknown
		// id yields an object with default field values.
		contactDetail = new ContactDetail();
		try {
			c = db.query(
					"T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount,eServerContactsCount",
					ExchangeColumn.eId + " = ?", new String[] { exchangeId },
					null, null, null, null);
			// If several rows share the id, the last one returned wins; fields map as in
			// getLastExchange.
			if (c.moveToLast()) {
				contactDetail.setType(c.getInt(c.getColumnIndex("ePK")));
				contactDetail.setName(c.getString(c
						.getColumnIndex(ExchangeColumn.eId.toString())));
				contactDetail.setPhone(c.getString(c
						.getColumnIndex(ExchangeColumn.eName.toString())));
				contactDetail.setEmail(c.getString(c
						.getColumnIndex(ExchangeColumn.ePinyin.toString())));
				contactDetail.setWebsite(c.getString(c
						.getColumnIndex(ExchangeColumn.eExchangeNumber
								.toString())));
				contactDetail.setAddress(c.getString(c
						.getColumnIndex(ExchangeColumn.eOrder.toString())));
				contactDetail.setNote(c.getString(c
						.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
				contactDetail.setCount(c.getInt(c
						.getColumnIndex(ExchangeColumn.eContactsCount
								.toString())));
				contactDetail.setOffset(c.getInt(c
						.getColumnIndex(ExchangeColumn.eServerContactsCount
								.toString())));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return contactDetail;
	}

	/**
	 * 获得交换集合
	 * 
	 * @return 交换列表
	 */
	public List getExchanges() {
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			// Sorted by eOrder ascending, the order that updateExchangeOrders writes.
			cursor = db.query("T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount", null,
					ExchangeColumn.eOrder.toString() + " asc");
			if (cursor.getCount() > 0) {
				// Positions the cursor before the first row so the moveToNext loop starts at row
				// 0.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					// Each row becomes a map keyed by column name; eContactsCount is read as an
					// int and turned back into text.
					Map exchange = new HashMap();
					exchange.put(ExchangeColumn.eId.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.eId.toString())));
					exchange.put(ExchangeColumn.eName.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.eName.toString())));
					exchange.put(ExchangeColumn.ePinyin.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.ePinyin.toString())));
					exchange.put(ExchangeColumn.eModifyCount.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
					exchange.put(ExchangeColumn.eContactsCount.toString(),
							String.valueOf(cursor.getInt(cursor
									.getColumnIndex(ExchangeColumn.eContactsCount
											.toString()))));
					list.add(exchange);
				}
			}
		} catch (Exception ex) {
			// On error, the rows read so far are still returned.
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 删除交换名单中没有的交换
	 * 
	 * @param exchanges
	 *            交换名单
	 */
	public void deleteMissingExchanges(List exchanges) {
		try {
			List sqlSet = new ArrayList();
			// Starts from every local exchange id and strips those still listed; whatever remains
			// is deleted.
			HashSet exchangeIds = new HashSet();
			Cursor cursor = this.db.query("T_Exchange", "eId", null,
					ExchangeColumn.eOrder.toString() + " asc");
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String exchangeId = cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.eId.toString()));
					exchangeIds.add(exchangeId);
				}
			}
			cursor.close();
			Iterator exchangeIterator = exchanges.iterator();
			while (true) {
				if (!exchangeIterator.hasNext())
					break;
				// Each listed item carries its exchange id in getFax.
				ContactBase exchange = (ContactBase) exchangeIterator
						.next();
				// Example: local ids A, B, C and listed ids A, C leave B, which is then removed
				// with its departments and contacts.
				if (exchangeIds.contains(exchange.getFax()))
					exchangeIds.remove(exchange.getFax());
			}
			Iterator idIterator = exchangeIds.iterator();
			while (true) {
				if (!idIterator.hasNext())
					break;
				String exchangeId = (String) idIterator.next();
				StringBuilder exchangeSql = new StringBuilder();
				exchangeSql.append("delete from ");
				exchangeSql.append("T_Exchange");
				exchangeSql.append(" where ");
				exchangeSql.append(ExchangeColumn.eId.toString());
				exchangeSql.append("='");
				exchangeSql.append(sqlText(exchangeId));
				exchangeSql.append("';");
				sqlSet.add(exchangeSql.toString());
				StringBuilder deptSql = new StringBuilder();
				deptSql.append("delete from ");
				deptSql.append("T_Dept");
				deptSql.append(" where ");
				deptSql.append(DeptColumn.dExchangeId.toString());
				deptSql.append("='");
				deptSql.append(sqlText(exchangeId));
				deptSql.append("';");
				sqlSet.add(deptSql.toString());
				StringBuilder contactSql = new StringBuilder();
				contactSql.append("delete from ");
				contactSql.append("T_Contact");
				contactSql.append(" where ");
				contactSql.append(ContactColumn.cExchangeId.toString());
				contactSql.append("='");
				contactSql.append(sqlText(exchangeId));
				contactSql.append("';");
				sqlSet.add(contactSql.toString());
			}
			// The batch runs only when at least one exchange is missing.
			if (sqlSet.size() > 0)
				this.db.executeBatch(sqlSet);
		} catch (Exception ex) {
			// Any failure, including a null list, is printed and swallowed, so nothing is deleted
			// when it happens before the batch.
			ex.printStackTrace();
		}
	}

	/**
	 * 获得交换项目集合
	 * 
	 * @return 交换项目集合
	 */
	public List getExchangeItems() {
		Cursor cursor = null;
		List contactsList = new ArrayList<Contact>();
		try {
			cursor = this.db.query("T_Exchange",
					"eId,eName,ePinyin,eContactsCount", null,
					"eOrder asc");
			// One JSONObject is reused across rows; put overwrites eId and eContactsCount each
			// time and toString takes a fresh snapshot per row, so each label holds only its own
			// row's values.
			JSONObject json = new JSONObject();
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Contact exchange = new Contact();
					// name gets eName, sortKey gets ePinyin, and label gets the JSON text holding
					// eId and eContactsCount, both as strings.
					exchange.name = cursor.getString(cursor
							.getColumnIndex("eName"));
					exchange.sortKey = cursor.getString(cursor
							.getColumnIndex("ePinyin"));
					json.put("eId",
							cursor.getString(cursor.getColumnIndex("eId")));
					json.put("eContactsCount",
							cursor.getString(cursor.getColumnIndex("eContactsCount")));
					exchange.label = json.toString();
					contactsList.add(exchange);
				}
			}
		} catch (Exception ex) {
			// An error ends the loop early; items built before it are still returned.
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return contactsList;
	}

	/**
	 * 删除一个交换
	 * 
	 * @param exchangeId
	 *            交换Id
	 */
	public boolean deleteExchange(String exchangeId) {
		List sqlSet = new ArrayList();
		// Contacts, then departments, then the exchange row go in one batch; T_Account is left
		// alone, unlike in deleteExchangeCascade.
		sqlSet.add("delete from T_Contact where " + ContactColumn.cExchangeId
				+ " = '" + sqlText(exchangeId) + "';");
		sqlSet.add("delete from T_Dept where " + DeptColumn.dExchangeId
				+ " = '" + sqlText(exchangeId) + "';");
		sqlSet.add("delete from T_Exchange where " + ExchangeColumn.eId
				+ " = '" + sqlText(exchangeId) + "';");
		return db.executeBatch(sqlSet);
	}

	/**
	 * 获取交换总数
	 * 
	 * @return 交换总数
	 */
	public int getExchangeCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			// The alias mCount lets the single count row be read by name; 0 is returned on error.
			cursor = db.query("T_Exchange", "count(1) mCount",
					(String) null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					count = cursor.getInt(cursor.getColumnIndex("mCount"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * 根据id获取交换集合
	 * 
	 * @param exchangeIds
	 *            以逗号分隔的交换Id
	 */
	public List getExchangesByIds(String exchangeIds) {
		StringBuilder builder = new StringBuilder();
		builder.append("'");
		// Quotes are doubled first, then each comma becomes quote-comma-quote, e.g. e1,e2 gives
		// 'e1','e2' for the IN list. Spaces are kept, so e1, e2 yields ' e2', which matches no id
		// that lacks a leading space.
		builder.append(sqlText(exchangeIds).replaceAll(",", "','"));
		builder.append("'");
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = this.db
					.query("T_Exchange",
							"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,"
									+ "eModifyCount,eContactsCount",
							"eId in (" + builder.toString() + ")",
							ExchangeColumn.eOrder.toString() + " asc");
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					// Maps have the same keys as those from getExchanges.
					Map exchange = new HashMap();
					exchange.put(ExchangeColumn.eId.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eId.toString())));
					exchange.put(ExchangeColumn.eName.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eName.toString())));
					exchange.put(ExchangeColumn.ePinyin.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.ePinyin.toString())));
					exchange.put(ExchangeColumn.eModifyCount.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
					exchange.put(ExchangeColumn.eContactsCount.toString(),
							String.valueOf(cursor.getInt(cursor
									.getColumnIndex(ExchangeColumn.eContactsCount
											.toString()))));
					list.add(exchange);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 删除交换级联数据
	 * 
	 * @param exchangeId
	 *            交换Id，为空时删除全部
	 */
	public boolean deleteExchangeCascade(String exchangeId) {
		List sqlSet = new ArrayList();
		StringBuilder builder = new StringBuilder();
		builder.append("delete from T_Exchange");
		// An empty or null id drops the where clause, so every row of that table is deleted; the
		// same test repeats for each of the four tables.
		if (!TextUtils.isEmpty(exchangeId)) {
			builder.append(" where ");
			builder.append(ExchangeColumn.eId.toString());
			builder.append("='");
			builder.append(sqlText(exchangeId));
			builder.append("'");
		}
		builder.append(";");
		sqlSet.add(builder.toString());
		builder.delete(0, builder.length());
		builder.append("delete from T_Dept");
		if (!TextUtils.isEmpty(exchangeId)) {
			builder.append(" where ");
			builder.append(DeptColumn.dExchangeId.toString());
			builder.append("='");
			builder.append(sqlText(exchangeId));
			builder.append("'");
		}
		builder.append(";");
		sqlSet.add(builder.toString());
		builder.delete(0, builder.length());
		builder.append("delete from T_Contact");
		if (!TextUtils.isEmpty(exchangeId)) {
			builder.append(" where ");
			builder.append(ContactColumn.cExchangeId.toString());
			builder.append("='");
			builder.append(sqlText(exchangeId));
			builder.append("'");
		}
		builder.append(";");
		sqlSet.add(builder.toString());
		builder.delete(0, builder.length());
		// Only this cascade also clears T_Account, matched on aExchangeId.
		builder.append("delete from T_Account");
		if (!TextUtils.isEmpty(exchangeId)) {
			builder.append(" where ");
			builder.append("aExchangeId");
			builder.append("='");
			builder.append(sqlText(exchangeId));
			builder.append("'");
		}
		builder.append(";");
		sqlSet.add(builder.toString());
		// All four deletes run in one executeBatch call.
		return this.db.executeBatch(sqlSet);
	}
}
