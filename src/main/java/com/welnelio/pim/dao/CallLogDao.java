/*
 * Reads, updates and clears rows of the T_CallLog table through a shared DatabaseManager that the
 * constructor receives. Each query method opens a cursor, copies every row into a list, set or
 * model object, and closes the cursor in a finally block. Most methods catch exceptions, print
 * them and return an empty collection, false or null. Values spliced straight into SQL text pass
 * through escapeSql first.
 */
package com.welnelio.pim.dao;

import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.model.ContactDetail;
import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.model.SortableName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallLogDao  {

	private DatabaseManager database;

	public CallLogDao(DatabaseManager database) {
		this.database = database;
	}

	/**
	 * 查询状态为2的通话记录中的联系人Id列表
	 * 
	 * @return 联系人Id列表
	 */
	public List getContactIds() {
		// Rows come back in cursor order. A contact id that appears in several matching rows is
		// added once per row.
		List detailList = new ArrayList();
		Cursor cursor = null;
		try {
			String selection = "clContactId <> '' and clStatus = 2";
			cursor = database.query("T_CallLog",
					"clContactId", selection);
			if (cursor != null && cursor.getCount() > 0) {
				// Resetting to before the first row lets the moveToNext loop start at row zero.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					detailList.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return detailList;
	}

	public Set<String> getNumbersInRange(long start, long end) {
		Set<String> detailList = new HashSet<String>();

		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			List<String> selectionArgs = new ArrayList<String>();

			// Swaps the range bounds only when both are set and reversed. For example, start=500
			// and end=200 give start=500^200, then end=200^(500^200)=500, then
			// start=(500^200)^500=200.
			if (start > 0 && end > 0 && start > end) {
				// 开始时间大于结束时间
				start ^= end;
				end ^= start;
				start ^= end;
			}

			// Only rows with clType 1 match. Each bound is added only when it is positive, so a
			// zero or negative bound leaves that side of the range open.
			sb.append("clType=1");
			if (start > 0) {
				sb.append(" AND clDate>=?");
				selectionArgs.add(String.valueOf(start));
			}
			if (end > 0) {
				sb.append(" AND clDate<=?");
				selectionArgs.add(String.valueOf(end));
			}
			cursor = database.query("T_CallLog",
					"clNumber", sb.toString(),
					selectionArgs.toArray(new String[0]), null, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// The HashSet collapses numbers repeated across several calls into one
						// entry.
						detailList.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the set means a failure partway through returns an empty set rather than a
			// partial one.
			detailList.clear();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return detailList;

	}
	
	public void updateContactNames(ContactItem  callLog, int opType) {
		try {
			// The title holds comma-separated name:number pairs. For example, "a:123,b:456"
			// produces the clause '123','456'. An entry such as "a:" or "x:1:2" splits into one or
			// three parts and is skipped, since Java's split drops trailing empty strings.
			String[] clientPhones = callLog.getTitle().split(",");
			String whereClause = "";
			for (String clientPhone : clientPhones) {
				// 如果号码为空则跳过
				if (clientPhone.equals("")) {
					continue;
				}
				// 如果号码‘:’数不为一则跳过
				if (clientPhone.split(":").length != 2) {
					continue;
				}
				whereClause += whereClause.equals("") ? ("'" + escapeSql(clientPhone
						.split(":")[1]) + "'") : (",'"
						+ escapeSql(clientPhone.split(":")[1]) + "'");
			}
			// 如果无任何可用电话号码则返回
			if (whereClause.equals("")) {
				return;
			}
			List<String> sqlList = new ArrayList<String>();
			String sql = "";
			// Cases 0 and 1 write the item's sort key and pinyin into the matching rows, and case
			// 2 blanks both columns. Any other opType leaves sqlList empty.
			switch (opType) {
			case 0:
				sql = "update T_CallLog set clName='" + escapeSql(callLog.getSortKey())
						+ "',clPinyin='" + escapeSql(callLog.getPinyin())
						+ "' where clNumber in (" + whereClause + ");";
				sqlList.add(sql);
				break;
			case 1:
				sql = "update T_CallLog set clName='" + escapeSql(callLog.getSortKey())
						+ "',clPinyin='" + escapeSql(callLog.getPinyin())
						+ "' where clNumber in (" + whereClause + ");";
				sqlList.add(sql);
				break;
			case 2:
				sql = "update T_CallLog set clName='',clPinyin='' where clNumber in ("
						+ whereClause + ");";
				sqlList.add(sql);
				break;
			default:
				break;
			}
			database.executeBatch(sqlList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasCallLog(String contactId) {
		int count = 0;
		Cursor cursor = null;
		try {
			// The count is aliased as Count so the read below can find the column by name. The
			// result is false when no row matches or the query fails.
			cursor = database.query("T_CallLog", "count(1) Count", "clId = '" + escapeSql(contactId) + "'");
			if (cursor!=null && cursor.getCount()>0 && cursor.moveToLast()) {
				count=cursor.getInt(cursor.getColumnIndex("Count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count > 0;
	}

	public void clearAll() {
		// The cast selects the String overload of delete for a null where clause.
		database.delete("T_CallLog", (String) null);
	}

	public List getAllCallLogs() {
		List<ContactDetail> list = null;
		Cursor cursor = null;
		try {			
			list = new ArrayList<ContactDetail>();
			// Rows are ordered newest first by clDate.
			cursor = database.query("T_CallLog", "*", null, "clDate DESC");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ContactDetail contactDetail = new ContactDetail();
					// Each column is copied into a ContactDetail field as written here, and the
					// column and field names do not correspond.
					contactDetail.setId(cursor.getInt(cursor.getColumnIndex("clPK")));
					contactDetail.setDisplayName(cursor.getString(cursor.getColumnIndex("clId")));
					contactDetail.setSortName(cursor.getString(cursor.getColumnIndex("clName")));
					contactDetail.setPinyin(cursor.getString(cursor.getColumnIndex("clPinyin")));
					contactDetail.setStarred(cursor.getInt(cursor.getColumnIndex("clSex")) == 1);
					contactDetail.setPhoneNo(cursor.getString(cursor.getColumnIndex("clPosition")));
					contactDetail.setPhoneAllNo(cursor.getString(cursor.getColumnIndex("clNumber")));
					contactDetail.setSortIndex(cursor.getInt(cursor.getColumnIndex("clType")));
					contactDetail.setLookupKey(cursor.getString(cursor.getColumnIndex("clContactId")));
					contactDetail.setAccountName(cursor.getString(cursor.getColumnIndex("clExchangeId")));
					contactDetail.setAccountType(cursor.getString(cursor.getColumnIndex("clTopDeptName")));
					contactDetail.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("clDate")));
					contactDetail.setRawCount(cursor.getInt(cursor.getColumnIndex("clDuration")));
					contactDetail.setVersion(cursor.getInt(cursor.getColumnIndex("clStatus")));
					list.add(contactDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception returns null, while an empty table returns an empty list.
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	public List getAllContacts() {
		Cursor cursor = null;
		List<SortableName> list = new ArrayList<SortableName>();
		try {
			cursor = database.query("T_CallLog", "clName,clPinyin,clNumber", (String) null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("clName"));
					String pinyin = cursor.getString(cursor.getColumnIndex("clPinyin"));
					String number = cursor.getString(cursor.getColumnIndex("clNumber"));
					SortableName sortableName = new SortableName();
					// The number is stored in the pinyin slot, and the pinyin is stored in
					// nameUpper.
					sortableName.setPinyin(number);
					sortableName.setName(name);
					sortableName.setNameUpper(pinyin);
					sortableName.setSortRank(0);
					sortableName.setMode(1);
					list.add(sortableName);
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

	// 转义单引号，使值能安全地拼接进SQL字符串字面量
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside a quoted SQL literal. String.valueOf
		// turns a null argument into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

}
