/*
 * Keeps per-department call counts in the store behind DeptHotDao, and fills call log rows from
 * matching contacts. Each stats method turns database rows into department ids, counts how often
 * each id occurs in a HashMap, then adds each count onto the stored value or inserts a new row.
 * The row is carried in a SearchResult whose keyword is the id and whose total is the count.
 * rebuildCallStats clears the store first, but the two refresh methods only add, so running them
 * again counts the same rows again.
 */
package com.welnelio.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.DeptHotDao;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.SearchResult;
import com.welnelio.pim.dao.CallLogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallLogManager {

	private DatabaseManager database;

	private CallLogDao callLogReader;

	private DeptHotDao statsDao;

	private DeptDao deptDao;

	private ContactDao contactDao;

	/**
	 * All DAOs share this DatabaseManager, so they act on the same database as the raw queries
	 * below.
	 */
	public CallLogManager(DatabaseManager database) {
		this.database = database;

		statsDao = new DeptHotDao(database);
		contactDao = new ContactDao(database);
		callLogReader = new CallLogDao(database);
		deptDao = new DeptDao(database);
	}

	/**
	 * Recomputes from scratch: each department gets the summed call log occurrences of its
	 * contacts. Example: contact A appears 3 times in D1 and D2, and contact B appears 2 times in
	 * D1, so D1 ends at 5 and D2 at 3.
	 */
	public void rebuildCallStats() {
		statsDao.clearDeptHot();
		// There is one entry per call, so a contact id repeats once per call; if this is null the
		// store stays empty.
		List contactIds = callLogReader.getContactIds();
		if (contactIds != null) {
			Map stats = new HashMap();
			for (Iterator iterator = contactIds.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				Integer count = (Integer) stats.get(id);
				stats.put(id,
						(count == null) ? 1 : (Integer.valueOf(count.intValue() + 1)));
			}

			Set keys = stats.keySet();
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				List deptIds = contactDao.listDeptIdsOfContact(id);
				for (Iterator it = deptIds.iterator(); it.hasNext();) {
					String deptId = (String) it.next();

					SearchResult stat = new SearchResult();
					stat.setKeyword(deptId);
					stat.setTotal(((Integer) stats.get(id)).intValue());
					// A department reached through several contacts already has a row from an
					// earlier contact, so the value is summed rather than overwritten.
					if (statsDao.hasDeptHot(deptId)) {
						int count = statsDao.getDeptHotCount(deptId);
						stat.setTotal(count + (((Integer) stats.get(id)).intValue()));
						statsDao.updateDeptHotCount(stat);
					} else {
						statsDao.insertDeptHot(stat);
					}
				}
			}
		}
	}

	/**
	 * Adds one to each department of the contacts that own this number and one to each of their
	 * ancestors. Returns early unless the number is non-empty and type is 2.
	 */
	public void refreshStatsForNumber(String number, int type) {
		if (TextUtils.isEmpty(number) || type != 2) {
			return;
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder
				.append("select distinct cDeptId from V_Contacts_Numbers a left join T_Contact b on a.cId = b.cId where cTelNumber = '");
		// Doubling single quotes keeps the number inside the quoted SQL literal.
		sqlBuilder.append(number.replace("'", "''"));
		sqlBuilder.append("'");

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString());
			if (cursor != null && cursor.getCount() > 0) {
				// Moving before the first row lets the moveToNext loop visit row 0.
				cursor.moveToPosition(-1);
				List unitIds = new ArrayList();
				while (cursor.moveToNext()) {
					String unitId = cursor.getString(0);
					// Ancestors are added once per matched department. Example: departments X and
					// Y under P give X 1, Y 1 and P 2.
					unitIds.addAll(deptDao.getAncestorIds(unitId));
					unitIds.add(unitId);
				}

				Map stats = new HashMap();
				for (Iterator iterator = unitIds.iterator(); iterator.hasNext();) {
					String id = (String) iterator.next();
					Integer count = (Integer) stats.get(id);
					stats.put(id, (count == null) ? 1
							: (Integer.valueOf(count.intValue() + 1)));
				}

				Set keys = stats.keySet();
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					String id = (String) iterator.next();

					SearchResult stat = new SearchResult();
					stat.setKeyword(id);
					stat.setTotal(((Integer) stats.get(id)).intValue());
					if (statsDao.hasDeptHot(id)) {
						int count = statsDao.getDeptHotCount(id);
						stat.setTotal(count + (((Integer) stats.get(id)).intValue()));
						statsDao.updateDeptHotCount(stat);
					} else {
						statsDao.insertDeptHot(stat);
					}
				}
			}
		} catch (Exception e) {
			// A failure stops the pass, but counts already written stay; the finally block still
			// closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Uses the same counting as refreshStatsForNumber, for departments whose contacts match a call
	 * log row by name and number with clStatus 2.
	 */
	public void refreshMissedCallStats() {

		StringBuilder sqlBuilder = new StringBuilder();
		// Because the distinct pair is department and status, each department appears at most once
		// here, however many such calls it has.
		sqlBuilder
				.append("select cDeptId  from (select distinct cDeptId,clStatus from V_Contacts_Numbers a left join T_CallLog b on a.cName = b.clName and a.cTelNumber = b.clNumber left join T_Contact c on a.cId = c.cId)a where clStatus = 2;");

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(sqlBuilder.toString());
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				List unitIds = new ArrayList();
				while (cursor.moveToNext()) {
					String unitId = cursor.getString(0);
					unitIds.addAll(deptDao.getAncestorIds(unitId));
					unitIds.add(unitId);
				}

				Map stats = new HashMap();
				for (Iterator iterator = unitIds.iterator(); iterator.hasNext();) {
					String id = (String) iterator.next();
					Integer count = (Integer) stats.get(id);
					stats.put(id, (count == null) ? 1
							: (Integer.valueOf(count.intValue() + 1)));
				}

				Set keys = stats.keySet();
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					String id = (String) iterator.next();

					SearchResult stat = new SearchResult();
					stat.setKeyword(id);
					stat.setTotal(((Integer) stats.get(id)).intValue());
					if (statsDao.hasDeptHot(id)) {
						int count = statsDao.getDeptHotCount(id);
						stat.setTotal(count + (((Integer) stats.get(id)).intValue()));
						statsDao.updateDeptHotCount(stat);
					} else {
						statsDao.insertDeptHot(stat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * For every call log row with clType 0, the best contact for its number fills an UPDATE that
	 * also sets clType to 1, so a later run does not select that row again.
	 */
	public void resumeCallLog() {
		Cursor allHistoryCall = null;
		List updateSqls = new ArrayList();
		StringBuilder historyCall = new StringBuilder();
		try {
			LogUtil.debug("resumeCallLog Start!");
			allHistoryCall = database
					.rawQuery("select clId,clNumber from T_CallLog where clType=0 order by clId asc;");
			if (allHistoryCall != null && allHistoryCall.getCount() > 0) {
				allHistoryCall.moveToPosition(-1);
				ContactDao contactDao = new ContactDao(database);
				DeptDao deptDao = new DeptDao(database);
				while (allHistoryCall.moveToNext()) {
					// This per-row try means an error skips only that row's update.
					try {
						String number = allHistoryCall.getString(allHistoryCall
								.getColumnIndex("clNumber"));
						Contacts contact = contactDao.findBestContactByNumber(number);
						if (contact != null) {
							// The builder is reused, so it must be emptied before each statement.
							historyCall.delete(0, historyCall.length());
							historyCall.append("update T_CallLog set clName = '");
							// Company and title lose their spaces and have their quotes doubled;
							// the other text values go through escapeLiteral.
							historyCall.append(contact.getCompany().replace(" ", "")
									.replace("'", "''"));
							historyCall.append("',clPinyin = '");
							historyCall.append(contact.getTitle().replace(" ", "")
									.replace("'", "''"));
							historyCall.append("',clSex = ");
							historyCall.append(contact.getDepartment());
							historyCall.append(",clPosition = '");
							historyCall.append(escapeLiteral(contact.getPhone()));
							historyCall.append("',clType = ");
							historyCall.append("1");
							historyCall.append(",clContactId = '");
							historyCall.append(escapeLiteral(contact.getName()));
							historyCall.append("',clExchangeId = '");
							historyCall.append(escapeLiteral(contact.getMobile()));
							historyCall.append("',clTopDeptName = '");
							historyCall.append(escapeLiteral(deptDao.getDeptName(contact.getFax())));
							historyCall.append("' where clId = '");
							historyCall.append(escapeLiteral(allHistoryCall.getString(allHistoryCall
									.getColumnIndex("clId"))));
							historyCall.append("';");
							updateSqls.add(historyCall.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// All updates run in one batch after the loop; rows without a contact add nothing.
				database.executeBatch(updateSqls);
			}
			LogUtil.debug("resumeCallLog End!");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (allHistoryCall != null) {
				allHistoryCall.close();
			}
			if (historyCall != null) {
				historyCall.delete(0, historyCall.length());
			}
			if (updateSqls.size() > 0) {
				updateSqls.clear();
			}
		}
	}

	/**
	 * String.valueOf turns null into the text null, and single quotes are doubled for a SQL string
	 * literal.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}
