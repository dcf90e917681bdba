/*
 * Reads and writes department rows in T_Dept and the V_Dept_Hot view. The rows form one tree per
 * exchange, and an empty dParentDeptId marks a root. Queries are built as SQL text, with values
 * quoted through escapeSql, and passed to the shared DatabaseManager; results come back as
 * Contact, CardInfo, maps or id lists. Tree walks (descendants, ancestors, leaves, path) recurse
 * with one query per level, and the delete and count-refresh methods combine them into ordered
 * statement lists for executeBatch. Most readers catch exceptions, print them and return an empty
 * or partial result, closing their cursor in finally.
 */
package com.welnelio.exchange2.dao;

import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DeptDao {
	/**
	 * Shared by every method. getDept, collectOrderSql, getDescendantIds and getAncestorIds first
	 * check that it is non-null and open, and return an empty result otherwise; the others call it
	 * directly.
	 */
	private DatabaseManager database;
	
	public DeptDao(DatabaseManager database) {
		this.database = database;
	}
	
	/**
	 * Doubles each single quote so the value can sit between quotes in SQL text, turning O'Brien
	 * into O''Brien. String.valueOf turns null into the four letters null, so a null id is
	 * compared as that text rather than as SQL NULL.
	 */
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Lists the root departments (empty parent id) of exchange eId as Contact items. name and
	 * sortKey come from dName and dPinyin, and label holds a JSON string with dId, dExchangeId and
	 * dContactsCount. listType 1 reads V_Dept_Hot in whatever order it returns; any other value
	 * reads T_Dept ordered by dOrder, then dPK. On an error the rows gathered so far are returned.
	 */
	public List getDeptItems(String eId,int listType){
		Cursor cursor = null;
		List depts = new ArrayList();
		
		try {
			String where = "dExchangeId = '" + escapeSql(eId) + "' and dParentDeptId = ''";
			
			switch (listType) {
			case 1:
				cursor = this.database.query("V_Dept_Hot",
					"dId,dExchangeId,dName,dPinyin,dContactsCount", where, null);
				break;
			default:
				cursor = this.database.query("T_Dept",
					"dId,dExchangeId,dName,dPinyin,dContactsCount", where,
					"dOrder asc,dPK asc");
				break;
			}
			
			// One JSONObject serves every row; each row overwrites the same three keys, and the
			// label is serialized before the next row's puts.
			JSONObject jsonObject = new JSONObject();
			
			if (cursor != null && cursor.getCount() > 0) {
				// Rewinds to before the first row so the moveToNext loop reads row 0 first.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Contact deptContact = new Contact();
					deptContact.name = cursor.getString(cursor
							.getColumnIndex(DeptColumn.dName.toString()));
					deptContact.sortKey = cursor.getString(cursor
							.getColumnIndex(DeptColumn.dPinyin.toString()));
					
					jsonObject.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					jsonObject.put(DeptColumn.dExchangeId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dExchangeId.toString())));
					jsonObject.put(DeptColumn.dContactsCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dContactsCount.toString())));
					
					deptContact.label = jsonObject.toString();
					depts.add(deptContact);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return depts;
	}

	/**
	 * Passes a caller-supplied where and orderBy to a T_Dept query as given, so callers quote
	 * their own values, and loads each row into a CardInfo. Any failure, including a null cursor
	 * reaching getCount, ends in an empty or partial list.
	 */
	public List queryDepts(String where,String oderBy){
		List list = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.query("T_Dept",
					"dPK, dId, dExchangeId, dParentDeptId, dName, dPinyin, dOrder, dSyncTime, dModifyCount, dLockOrder, dContactsCount, dExt",
					where, oderBy);
			
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				CardInfo dept = null;
				while (cursor.moveToNext()) {
					// CardInfo fields are reused for department columns: name holds dId, company
					// dExchangeId, department dParentDeptId, phone dName, fax dPinyin, count
					// dOrder, email dSyncTime, website dModifyCount, level dContactsCount and memo
					// dExt. getDept uses the same mapping, and deleteDept, refreshContactsCount
					// and buildOrderSql read it back through getCompany, getCount and
					// getLockOrder.
					dept = new CardInfo();

					dept.setPk(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dPK.toString())));
					dept.setName(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dId.toString())));
					dept.setCompany(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dExchangeId.toString())));
					dept.setDepartment(cursor.getString(cursor.getColumnIndex(DeptColumn.dParentDeptId.toString())));
					dept.setPhone(cursor.getString(cursor.getColumnIndex(DeptColumn.dName
							.toString())));
					dept.setFax(cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin
							.toString())));
					dept.setCount(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dOrder.toString())));
					dept.setEmail(cursor
							.getString(cursor.getColumnIndex(DeptColumn.dSyncTime.toString())));
					dept.setWebsite(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dModifyCount.toString())));
					dept.setLockOrder(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dLockOrder.toString())));
					dept.setLevel(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dContactsCount.toString())));
					dept.setMemo(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dExt.toString())));
					
					list.add(dept);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Same as getDeptItems, but for the direct children of dId within exchange eId, with the same
	 * listType choice between V_Dept_Hot and ordered T_Dept.
	 */
	public List getSubDeptItems(String eId,String dId,int listType){
		Cursor cursor = null;
		List depts = new ArrayList();
		
		try {
			// Built in two pieces with both ids escaped, giving for example dExchangeId = 'e1' and
			// dParentDeptId = 'd7'.
			String where = "dExchangeId = '" + escapeSql(eId) + "' and dParentDeptId = '";
			where += escapeSql(dId) + "'";
			
			switch (listType) {
			case 1:
				cursor = this.database.query("V_Dept_Hot",
					"dId,dExchangeId,dName,dPinyin,dContactsCount", where, null);
				break;
			default:
				cursor = this.database.query("T_Dept",
					"dId,dExchangeId,dName,dPinyin,dContactsCount", where,
					"dOrder asc,dPK asc");
				break;
			}
			
			JSONObject jsonObject = new JSONObject();
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Contact deptContact = new Contact();
					deptContact.name = cursor.getString(cursor
							.getColumnIndex(DeptColumn.dName.toString()));
					deptContact.sortKey = cursor.getString(cursor
							.getColumnIndex(DeptColumn.dPinyin.toString()));
					
					jsonObject.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					jsonObject.put(DeptColumn.dExchangeId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dExchangeId.toString())));
					jsonObject.put(DeptColumn.dContactsCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dContactsCount.toString())));
					
					deptContact.label = jsonObject.toString();
					depts.add(deptContact);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return depts;
	}
	
	/**
	 * Maps the id of each root department, across all exchanges, to its name; if ids repeat, the
	 * later row's name replaces the earlier one.
	 */
	public Map getRootDeptNames(){
		Map map = new HashMap();
		Cursor cursor = null;
		
		try {
			cursor = this.database.query("T_Dept", "dId,dName", "dParentDeptId = ''");
			
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					map.put(cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())),
							cursor.getString(cursor.getColumnIndex(DeptColumn.dName.toString())));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return map;
	}
	
	/**
	 * Returns dSyncTime for each id in deptIds using one query with an IN list of escaped, quoted
	 * ids. Ids with no T_Dept row keep their default. If the query throws, the map is cleared, so
	 * the caller gets an empty map rather than defaults.
	 */
	public Map getSyncTimes(Set deptIds) {
		Cursor cursor = null;
		Map syncTimes = new HashMap();
		Iterator itDepts = deptIds.iterator();
		StringBuilder sb = new StringBuilder();
		// every requested id starts with a default sync time, overwritten by stored values
		while(itDepts.hasNext()){
			String id = (String) itDepts.next();
			syncTimes.put(id, "20130801000000");
			// The comma goes before every id except the first, so ids a and b produce 'a','b'.
			if(sb.length() > 0){
				sb.append(",");
			}
			sb.append("'" + escapeSql(id) + "'");
		}
		
		try {
			cursor = this.database.query("T_Dept", "dId,dSyncTime",
					"dId in (" + sb.toString() + ")", null);
			
			// moveToFirst must succeed before the do-while, because its body reads a row before
			// the loop condition is checked.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					syncTimes.put(cursor.getString(cursor.getColumnIndex("dId")), 
							cursor.getString(cursor.getColumnIndex("dSyncTime")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			syncTimes.clear();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return syncTimes;
	}
	
	/**
	 * count(1) always yields exactly one row, so moveToFirst and getInt(0) read the count
	 * directly. There is no try block, so a query failure propagates to the caller.
	 */
	public boolean exists(String deptId){
		Cursor cur = this.database.query("T_Dept", "count(1)", "dId='" + escapeSql(deptId) + "'");
		cur.moveToFirst();
		int count = cur.getInt(0);
		cur.close();
		if(count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets each department's dOrder to its position in dataList, counting from 0: maps with dId x,
	 * y, z give x 0, y 1 and z 2. Each element must be a Map holding a dId, or toString throws. A
	 * null or empty list still passes an empty command list to executeBatch, whose result is
	 * returned.
	 */
	public boolean updateOrder(List dataList){
		List commands = new ArrayList();
		
		if(dataList!=null && dataList.size() > 0){
			Iterator iterator = dataList.iterator();
			int index = 0;
			while (iterator.hasNext()) {
				Map data = (Map) iterator.next();
				String cmd = "update T_Dept set dOrder = "
							+ String.valueOf(index)
						+ " where dId='"
						+ escapeSql(data.get(DeptColumn.dId.toString()).toString())
						+ "';";
				commands.add(cmd);
				
				index++;
			}
		}
		
		return this.database.executeBatch(commands);
	}
	
	/**
	 * Loads one department with the queryDepts field mapping. The result is never null: an unknown
	 * id, a closed database or an error leaves a newly constructed CardInfo. If several rows share
	 * the id, moveToLast picks the last one.
	 */
	public CardInfo getDept(String deptId){
		CardInfo dept = new CardInfo();
		Cursor cursor = null;
		
		try {
			if(this.database != null && this.database.isOpen()){
				cursor = this.database.query("T_Dept",
						"dPK, dId, dExchangeId, dParentDeptId, dName, dPinyin, dOrder, dSyncTime, dModifyCount, dLockOrder, dContactsCount, dExt",
						"dId = '" + escapeSql(deptId) + "'");
				if (cursor.getCount() > 0 && cursor.moveToLast()) {
					dept.setPk(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dPK.toString())));
					dept.setName(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dId.toString())));
					dept.setCompany(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dExchangeId.toString())));
					dept.setDepartment(cursor.getString(cursor.getColumnIndex(DeptColumn.dParentDeptId.toString())));
					dept.setPhone(cursor.getString(cursor.getColumnIndex(DeptColumn.dName
							.toString())));
					dept.setFax(cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin
							.toString())));
					dept.setCount(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dOrder.toString())));
					dept.setEmail(cursor
							.getString(cursor.getColumnIndex(DeptColumn.dSyncTime.toString())));
					dept.setWebsite(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dModifyCount.toString())));
					dept.setLockOrder(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dLockOrder.toString())));
					dept.setLevel(cursor.getInt(cursor
							.getColumnIndex(DeptColumn.dContactsCount.toString())));
					dept.setMemo(cursor.getString(cursor
							.getColumnIndex(DeptColumn.dExt.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return dept;
	}
	
	/**
	 * Writes lockOrder as a bare number into one department's dLockOrder through execSql; nothing
	 * is returned.
	 */
	public void updateLockOrder(String dId,int lockOrder){
		String cmd = "update T_Dept set dLockOrder = " + lockOrder
				+ " where dId = '"
				+ escapeSql(dId) + "'";
		this.database.execSql(cmd);
	}
	
	/**
	 * Stores ext as the department's dExt text. A null ext is written as an empty string instead
	 * of going through escapeSql, which would store the word null; quotes are still doubled.
	 */
	public void updateExt(String dId,String ext){
		String cmd = "update T_Dept set dExt = '"
				+ (ext == null ? "" : ext.replace("'", "''")) + "'"
				+ " where dId = '"
				+ escapeSql(dId) + "';";
		this.database.execSql(cmd);
	}
	
	/**
	 * Returns one department's dExchangeId, or an empty string when the id is not found or the
	 * query fails. The finally block closes the cursor even after the early return inside try.
	 */
	public String getExchangeId(String deptId){
		Cursor cursor = null;
		try {
			cursor = this.database.query("T_Dept", "dExchangeId", "dId = '" + escapeSql(deptId) + "'");
			
			if(cursor != null && cursor.moveToFirst()){
				return cursor.getString(cursor.getColumnIndex(DeptColumn.dExchangeId.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		return "";
	}
	
	/**
	 * Queues statements that delete a department, its whole subtree and their contacts, then
	 * recompute the counts above it, and runs them as one batch. The exchange id, descendants and
	 * ancestors are all read before anything is deleted, because the rows they come from disappear
	 * afterwards. For D under P under root R in exchange E, the batch removes D's descendants,
	 * then D, then recounts P, R and finally E.
	 */
	public boolean deleteDept(String deptId){
		String exchangeId = this.getDept(deptId).getCompany();
		List allDepts = this.getDescendantIds(deptId);
		List parentDepts = this.getAncestorIds(deptId);
		
		List commands = new ArrayList();
		// Descendant ids become one quoted, comma-separated IN list, and contacts are deleted
		// before their departments.
		if(allDepts.size() > 0){
			StringBuilder idList = new StringBuilder();
			Iterator itIds = allDepts.iterator();
			while(itIds.hasNext()){
				if(idList.length() > 0){
					idList.append(",");
				}
				idList.append("'").append(escapeSql((String) itIds.next())).append("'");
			}
			String sqlIds = idList.toString();
			
			String commandContact = "delete from T_Contact where cDeptId in (" 
					+ sqlIds + ");";
			commands.add(commandContact);
			
			String commandDept = "delete from T_Dept where dId in(" + sqlIds + ");";
			commands.add(commandDept);
		}
		
		String commandContact = "delete from T_Contact where cDeptId = '" 
			+ escapeSql(deptId) + "';";
		commands.add(commandContact);
		
		String commandDept = "delete from T_Dept where dId = '" + escapeSql(deptId) + "';";
		commands.add(commandDept);
		
		// getAncestorIds lists the nearest parent first, so each parent is recomputed after the
		// child whose count it sums. A parent's count becomes SQLite total() of its children's
		// dContactsCount, which is 0.0 rather than NULL when no child remains.
		if(parentDepts.size() > 0){
			String commandParent;
			Iterator it = parentDepts.iterator();
			while(it.hasNext()){
				String parentId = (String) it.next();
				commandParent = "update T_Dept set dContactsCount"
						+ " = (select total(dContactsCount) from T_Dept where dParentDeptId = '"
						+ escapeSql(parentId) + "' ) where dId = '"
						+ escapeSql(parentId) + "';";
				commands.add(commandParent);
			}
		}
		
		// The exchange total sums only its root departments, whose counts were already refreshed
		// in the ancestor step.
		String commandExchange = "update T_Exchange set eContactsCount"
				+ " = (select total(dContactsCount) from T_Dept where dExchangeId = '" + escapeSql(exchangeId)
				+ "' and dParentDeptId  = '') where eId = '"
				+ escapeSql(exchangeId) + "';";
		commands.add(commandExchange);
		
		return this.database.executeBatch(commands);
	}
	
	/**
	 * Recounts the contacts filed directly under deptId from T_Contact, then recomputes its
	 * ancestors and its exchange the same way deleteDept does, all in one batch. The department's
	 * own row is updated first so its parent's total() picks up the new value.
	 */
	public boolean refreshContactsCount(String deptId){
		String exchangeId = this.getDept(deptId).getCompany();
		List parentDepts = this.getAncestorIds(deptId);
		
		List commands = new ArrayList();
		
		String commandDept = "update T_Dept set dContactsCount"
			+ " = (select count(1) from T_Contact where cDeptId = '" 
			+ escapeSql(deptId) + "') where dId = '" 
			+ escapeSql(deptId) + "';";
		commands.add(commandDept);
		
		if(parentDepts.size() > 0){
			String commandParent;
			Iterator it = parentDepts.iterator();
			while(it.hasNext()){
				String parentId = (String) it.next();
				commandParent = "update T_Dept set dContactsCount"
						+ " = (select total(dContactsCount) from T_Dept where dParentDeptId = '"
						+ escapeSql(parentId) + "' ) where dId = '"
						+ escapeSql(parentId) + "';";
				commands.add(commandParent);
			}
		}
		
		String commandExchange = "update T_Exchange set eContactsCount"
				+ " = (select total(dContactsCount) from T_Dept where dExchangeId = '" + escapeSql(exchangeId)
				+ "' and dParentDeptId  = '') where eId = '"
				+ escapeSql(exchangeId) + "';";
		commands.add(commandExchange);
		
		return this.database.executeBatch(commands);
	}
	
	/**
	 * Returns, without running them, statements that write back the current dOrder of every
	 * department below deptId, then deptId's own dOrder and dLockOrder as read now. Running the
	 * list later restores this ordering snapshot.
	 */
	public List buildOrderSql(String deptId){
		CardInfo dept = this.getDept(deptId);
		List commands = this.collectOrderSql(deptId);
		
		// The department's order comes from getCount, which getDept fills from dOrder.
		String cmd = "update T_Dept set dOrder = "
					+ String.valueOf(dept.getCount())
				+ ",dLockOrder = " + dept.getLockOrder()
				+ " where dId='"
				+ escapeSql(deptId) + "';";
		commands.add(cmd);
		
		return commands;
	}		
	
	/**
	 * Collects one update per descendant, depth first: each child's statement is followed by those
	 * of its own subtree, so A with children B (which has D) and C yields B, D, C. dOrder is read
	 * as text and inserted unquoted. A closed database or an error gives an empty or partial list.
	 */
	public List collectOrderSql(String deptId) {
		List commands = new ArrayList();
		Cursor cursor = null;
		try {
			if (this.database != null && this.database.isOpen()) {
				cursor = this.database.query("T_Dept", "dId,dOrder",
						"dParentDeptId = '" + escapeSql(deptId) + "'");
				if (cursor.getCount() > 0) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						String subId = cursor.getString(cursor
								.getColumnIndex(DeptColumn.dId.toString()));
						String cmd = "update T_Dept set dOrder = "
								+ cursor.getString(cursor
										.getColumnIndex(DeptColumn.dOrder
												.toString())) + " where dId='" + escapeSql(subId)
								+ "';";
						commands.add(cmd);
						commands.addAll(this.collectOrderSql(subId));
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
		return commands;
	}
	
	/**
	 * Returns the departments under deptId that have no children, with one query per level. A
	 * department with no children counts as its own leaf, so any id with no child rows, existing
	 * or not, returns a one-element list holding itself. For A with children B (which has D) and
	 * C, the result is D, C.
	 */
	public List getLeafDeptIds(String deptId){
		Cursor cur = null;
		List leafDpetIds = new ArrayList();
		
		try {
			cur = this.database.query("T_Dept", "dId", "dParentDeptId='" + escapeSql(deptId) + "'");
			if(cur.getCount() == 0){
				leafDpetIds.add(deptId);
			}else{
				// Loops on isAfterLast and advances at the end of the body, so moveToFirst places
				// the cursor on row 0 before the first read.
				cur.moveToFirst();
				while(!cur.isAfterLast()){
					
					leafDpetIds.addAll(this.getLeafDeptIds(
							cur.getString(cur.getColumnIndex("dId"))));
					
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return leafDpetIds;
	}
	
	/**
	 * Lists every department below deptId, excluding deptId itself, in depth-first order: A with
	 * children B (which has D) and C yields B, D, C. Each level opens its own cursor while its
	 * parent's cursor is still open.
	 */
	public List getDescendantIds(String deptId){
		List deptIds = new ArrayList();
		Cursor cursor = null;
		try {
			if (this.database != null && this.database.isOpen()) {
				cursor = this.database.query("T_Dept", "dId",
						"dParentDeptId = '" + escapeSql(deptId) + "'");
				if (cursor.getCount() > 0) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						deptIds.add(cursor.getString(cursor
								.getColumnIndex("dId")));
						deptIds.addAll(getDescendantIds(cursor.getString(cursor
								.getColumnIndex("dId"))));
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
		return deptIds;
	}
	
	/**
	 * Follows dParentDeptId upward and returns the chain nearest first, stopping at a root, whose
	 * parent id is empty. For D under P under R it returns P, R; for a root or an unknown id it
	 * returns an empty list.
	 */
	public List getAncestorIds(String deptId){
		List deptIds = new ArrayList();
		Cursor cursor = null;
		try {
			if (this.database != null && this.database.isOpen()) {
				cursor = this.database.query("T_Dept", "dParentDeptId",
						"dId = '" + escapeSql(deptId) + "'");
				if (cursor.getCount() > 0 && cursor.moveToLast()) {
					String parentDeptId 
						= cursor.getString(cursor
							.getColumnIndex("dParentDeptId"));
					
					if(!parentDeptId.equals("")){
						deptIds.add(parentDeptId);
						
						List parentDepts = getAncestorIds(parentDeptId);
						if(parentDepts.size() > 0){
							deptIds.addAll(parentDepts);
						}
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
		return deptIds;
	}
		
	/**
	 * Returns one department's parent id, which is an empty string both for a root and for an
	 * unknown id. Errors propagate because there is no try block.
	 */
	public String getParentId(String deptId){
		String parentId = "";
		Cursor cursor = this.database.query("T_Dept", "dParentDeptId", "dId='" + escapeSql(deptId) + "'");
		if(cursor.moveToFirst()){
			parentId = cursor.getString(cursor.getColumnIndex("dParentDeptId"));
		}
		cursor.close();
		return parentId;
	}
	
	/**
	 * Returns exchange eId's root departments ordered by dOrder, then dName, each as a map from
	 * column name to text.
	 */
	public List getRootDeptMaps(String eId){
		List dataList = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.query("T_Dept",
					"dPK,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dLockOrder,dContactsCount,dExt",
					"dExchangeId ='" + escapeSql(eId) + "' and dParentDeptId=''", "dOrder,dName");
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map map = new HashMap();
					map.put(DeptColumn.dPK.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPK.toString())));
					map.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					map.put(DeptColumn.dExchangeId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dExchangeId.toString())));
					map.put(DeptColumn.dParentDeptId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dParentDeptId.toString())));
					map.put(DeptColumn.dName.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dName.toString())));
					map.put(DeptColumn.dPinyin.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin.toString())));
					map.put(DeptColumn.dOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dOrder.toString())));
					map.put(DeptColumn.dSyncTime.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dSyncTime.toString())));
					map.put(DeptColumn.dModifyCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dModifyCount.toString())));
					map.put(DeptColumn.dLockOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dLockOrder.toString())));
					// dContactsCount is read as an int and turned back into text, so the map holds
					// a decimal string such as 12. dExt goes through String.valueOf, so a NULL
					// value becomes the text null.
					map.put(DeptColumn.dContactsCount.toString(), 
							String.valueOf(cursor.getInt(cursor.getColumnIndex(DeptColumn.dContactsCount.toString()))));
					map.put(DeptColumn.dExt.toString(), 
							String.valueOf(cursor.getString(cursor.getColumnIndex(DeptColumn.dExt.toString()))));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Reads exchange eId's root departments from V_Dept_Hot with a hand-written select. The rows
	 * are not ordered, and the maps omit dPK, dExchangeId, dParentDeptId and dSyncTime.
	 */
	public List getHotDeptMaps(String eId){
		List dataList = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.rawQuery("select dId,dName,dPinyin,dOrder,dModifyCount,dLockOrder,dContactsCount,dExt"
					+ " from V_Dept_Hot"
					+ " where dExchangeId = '" + escapeSql(eId) + "' and dParentDeptId='';");
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map map = new HashMap();
					map.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					map.put(DeptColumn.dName.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dName.toString())));
					map.put(DeptColumn.dPinyin.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin.toString())));
					map.put(DeptColumn.dOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dOrder.toString())));
					map.put(DeptColumn.dModifyCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dModifyCount.toString())));
					map.put(DeptColumn.dLockOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dLockOrder.toString())));
					map.put(DeptColumn.dContactsCount.toString(), 
							String.valueOf(cursor.getInt(cursor.getColumnIndex(DeptColumn.dContactsCount.toString()))));
					map.put(DeptColumn.dExt.toString(), 
							String.valueOf(cursor.getString(cursor.getColumnIndex(DeptColumn.dExt.toString()))));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}
		
	/**
	 * Returns only the ids of exchange eId's root departments, in the same dOrder, dName order as
	 * getRootDeptMaps.
	 */
	public List getRootDeptIds(String eId){
		List dataList = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.query("T_Dept", "dId",
					"dExchangeId ='" + escapeSql(eId) + "' and dParentDeptId=''", "dOrder,dName");
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					dataList.add(cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * True when any department names pId as its parent, so an empty pId asks whether any root
	 * exists. An error is printed and reported as false.
	 */
	public boolean hasChildDepts(String pId){
		Cursor cursor = null;
		boolean exists = false;
		
		try {
			cursor = this.database.query("T_Dept", "dId", "dParentDeptId ='" + escapeSql(pId) + "'");
			if(cursor.getCount() > 0){
				exists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exists;
	}
	
	/**
	 * Like getHotDeptMaps, but selects V_Dept_Hot rows whose parent is pId, in any exchange, again
	 * without ordering.
	 */
	public List getChildHotDeptMaps(String pId){
		List dataList = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.rawQuery("select dId,dName,dPinyin,dOrder,dModifyCount,dLockOrder,dContactsCount,dExt"
					+ " from V_Dept_Hot where dParentDeptId ='" + escapeSql(pId) + "'");
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map map = new HashMap();
					map.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					map.put(DeptColumn.dName.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dName.toString())));
					map.put(DeptColumn.dPinyin.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin.toString())));
					map.put(DeptColumn.dOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dOrder.toString())));
					map.put(DeptColumn.dModifyCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dModifyCount.toString())));
					map.put(DeptColumn.dLockOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dLockOrder.toString())));
					map.put(DeptColumn.dContactsCount.toString(), 
							String.valueOf(cursor.getInt(cursor.getColumnIndex(DeptColumn.dContactsCount.toString()))));
					map.put(DeptColumn.dExt.toString(), 
							String.valueOf(cursor.getString(cursor.getColumnIndex(DeptColumn.dExt.toString()))));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Returns every column of pId's direct children from T_Dept, ordered by dOrder, then dName, in
	 * the map form of getRootDeptMaps.
	 */
	public List getChildDeptDetails(String pId){
		List dataList = new ArrayList();
		Cursor cursor = null;
		
		try {
			cursor = this.database.query("T_Dept",
					"dPK,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dLockOrder,dContactsCount,dExt",
					"dParentDeptId ='" + escapeSql(pId) + "'", "dOrder,dName");
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map map = new HashMap();
					map.put(DeptColumn.dPK.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPK.toString())));
					map.put(DeptColumn.dId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dId.toString())));
					map.put(DeptColumn.dExchangeId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dExchangeId.toString())));
					map.put(DeptColumn.dParentDeptId.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dParentDeptId.toString())));
					map.put(DeptColumn.dName.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dName.toString())));
					map.put(DeptColumn.dPinyin.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dPinyin.toString())));
					map.put(DeptColumn.dOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dOrder.toString())));
					map.put(DeptColumn.dSyncTime.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dSyncTime.toString())));
					map.put(DeptColumn.dModifyCount.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dModifyCount.toString())));
					map.put(DeptColumn.dLockOrder.toString(), 
							cursor.getString(cursor.getColumnIndex(DeptColumn.dLockOrder.toString())));
					map.put(DeptColumn.dContactsCount.toString(), 
							String.valueOf(cursor.getInt(cursor.getColumnIndex(DeptColumn.dContactsCount.toString()))));
					map.put(DeptColumn.dExt.toString(), 
							String.valueOf(cursor.getString(cursor.getColumnIndex(DeptColumn.dExt.toString()))));
					dataList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}
	
	// Builds "exchange^dept^...^sub dept" by walking up the parent chain.
	/**
	 * 部门内没有手机号码的联系人时不能群发消息（与 ContactDao.listContactsByExchangeAndDept 取号规则相同）
	 */
	public boolean isChatDisabled(String deptId){
		Cursor cursor = null;
		try {
			// Counts the department's contacts whose number passes the check. cSmsNumber is used
			// unless it is the empty string, in which case cTelNumber1 is used. The glob pattern,
			// a 1 followed by ten ?, accepts exactly eleven characters starting with 1:
			// 12345678901 passes and a ten-character value does not. deptId is bound as a
			// parameter instead of going through escapeSql.
			cursor = this.database.getDatabase().rawQuery("select count(1) from T_Contact where cDeptId = ? and"
					+ " (case when cSmsNumber = '' then cTelNumber1 else cSmsNumber end) glob ?", new String[] { deptId, "1??????????" });
			// Reports disabled when no row or a zero count comes back; the catch also returns
			// true, so a failed query disables too.
			return !cursor.moveToFirst() || cursor.getInt(0) == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds a caret-separated path from the exchange name down to deptId by resolving the
	 * parent's path first and prepending it; exchange E, root R and child C give E^R^C. An unknown
	 * id returns an empty string, and if the root's exchange row is missing the path starts at the
	 * root's name.
	 */
	public String getDeptPath(String deptId){
		StringBuilder pathName = new StringBuilder();
		Cursor cursor = this.database.query("T_Dept", "dExchangeId,dParentDeptId,dName",
				"dId='" + escapeSql(deptId) + "'");
		if(cursor.moveToFirst()){
			pathName.append(cursor.getString(cursor.getColumnIndex("dName")));
			
			String eId = cursor.getString(cursor.getColumnIndex("dExchangeId"));
			String parentId = cursor.getString(cursor.getColumnIndex("dParentDeptId"));
			
			if(!parentId.equals("")){
				// Both inserts go at index 0, so the separator lands first and the parent path is
				// then put in front of it, giving parent^name.
				pathName.insert(0, "^");
				pathName.insert(0, getDeptPath(parentId));
			}else{
				Cursor etc = this.database.query("T_Exchange", "eName", "eId='" + escapeSql(eId) + "'");
				if(etc.moveToFirst()){
					pathName.insert(0, "^");
					pathName.insert(0, etc.getString(etc.getColumnIndex("eName")));
				}
				etc.close();
			}
		}
		cursor.close();
		return pathName.toString();
	}
	
	/**
	 * Looks up one name with the id bound as a query argument. Returns null, not an empty string,
	 * when the id is absent or the query fails; moveToNext from the initial position lands on the
	 * first row.
	 */
	public String getDeptName(String deptId){
		Cursor cursor = null;
		String groupName = null;
		try {
			cursor = this.database.query("T_Dept", "dName", "dId = ?",
					new String[] { deptId }, null, null, null, null);
			if (null != cursor && cursor.moveToNext()) {
                 groupName = cursor.getString(0);
			} 			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return groupName;
	}
}
