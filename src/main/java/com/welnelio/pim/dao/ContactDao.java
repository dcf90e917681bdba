/*
 * Reads and writes the T_Pim_Contacts table and the V_Pim_Contacts_Hot view through the
 * DatabaseManager given to the constructor, building each SQL statement as a string whose quoted
 * values pass through escapeSql. Rows map to ContactItem with a fixed column shift that the table
 * readers and writers share: name is pcContactsId, sortKey is pcContactsName, contactKey is
 * pcPhoneNo, company is pcPhoneSource, title is pcPhoneAllNo, nickname is pcSortKey, note is
 * pcContactsServerId and pinyin is pcPinyin. Some readers build Contact or SortableName objects
 * instead, and two of them split pcPhoneAllNo into one record per number. Every reader closes its
 * cursor in finally and, on an exception, prints it and returns what it has built so far, or its
 * null, empty or false default.
 */
package com.welnelio.pim.dao;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.cache.ContactNameComparator;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.model.SortableName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDao {

	/**
	 * The only state in the class; every method goes straight to this manager, so the DAO keeps no
	 * cache of its own.
	 */
	private DatabaseManager db;

	public ContactDao(DatabaseManager db) {
		this.db = db;
	}

	/**
	 * 联系人信息查询
	 * 
	 * @param contactId
	 * @return
	 */
	public ContactItem findContact(String contactId) {
		// The id is quoted as a string literal; escapeSql doubles single quotes, so an id of
		// O'Brien is sent as 'O''Brien'.
		String sql = "pcContactsId = '" + escapeSql(contactId) + "'";
		ContactItem item = null;
		Cursor cursor = null;
		try {
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", sql);
			// If several rows share the id, moveToLast picks the last row returned; an empty
			// result leaves item null, which is what callers get back.
			if (cursor.getCount() > 0 && cursor.moveToLast()) {
				item = new ContactItem();
				item.setId(cursor.getInt(cursor.getColumnIndex(PhoneContactColumn.pcId.toString())));
				// Column shift: pcContactsId goes into name and pcContactsName into sortKey,
				// matching the order in which insert writes these fields.
				item.setName(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsId.toString())));
				item.setSortKey(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsName.toString())));
				item.setContactKey(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString())));
				item.setCompany(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneSource.toString())));
				item.setPinyin(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPinyin.toString())));
				item.setTitle(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneAllNo.toString())));
				item.setNickname(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcSortKey.toString())));
				item.setNote(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsServerId.toString())));

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * 所有联系人或最近联系人信息
	 * 
	 * @param categoryId
	 *            1最近联系人 其他为所有联系人
	 * @return
	 */
	public List loadContacts(int categoryId) {
		Cursor cursor = null;
		List items = new ArrayList();
		String sql = null;
		Resources rs = ExchangeApp.getInstance().getResources();
		try {
			String orderBy = null;
			// Any category other than 1 reads the table sorted by name then pinyin; category 1
			// reads the hot view with orderBy still null, so no ORDER BY is sent.
			switch (categoryId) {
			default:
				orderBy = "pcContactsName asc,pcPinyin asc";
				// sql is null here, so every row of the table is read.
				cursor = db.query("T_Pim_Contacts", "pcContactsName, pcPinyin, pcPhoneNo", sql, orderBy);
				break;
			case 1:
				cursor = db.query("V_Pim_Contacts_Hot", "pcContactsName, pcPinyin, pcPhoneNo", sql, orderBy);
				break;

			}
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						// Only pcPhoneNo is checked; the numbers in pcPhoneAllNo are not read by
						// this method.
						String contactKey = cursor.getString(cursor		.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString()));
						// 仅保留以1开头的号码
						if(TextUtils.isEmpty(contactKey) || !contactKey.startsWith("1")){
							continue;
						}
						Contact item = new Contact();						
						item.name = cursor.getString(cursor
										.getColumnIndex(PhoneContactColumn.pcContactsName
												.toString()));
						// sortKey takes the pinyin column here, unlike the ContactItem readers,
						// where sortKey takes pcContactsName.
						item.sortKey = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPinyin.toString()));						
						// The phone number becomes the contact's address, so the returned list
						// holds only entries whose address starts with 1.
						item.address = contactKey;
						item.kind = 0;
						item.icon = rs.getDrawable(R.drawable.z_ic_list_man);
						items.add(item);
					}
					// The in-memory sort with ContactNameComparator runs only for category 0;
					// other categories except 1 keep the SQL order, and category 1 keeps the
					// view's order.
					if (categoryId == 0 && items.size() > 0) {
						Collections.sort(items, new ContactNameComparator());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * 删除所有联系人
	 */
	public void deleteAll() {
		db.execSql("delete from T_Pim_Contacts;");
	}

	/**
	 * 插入单个
	 * 
	 * @param model
	 */
	public void insert(ContactItem model) {
		StringBuilder sql = new StringBuilder();
		// Fields are written in the shifted order described above, so getName lands in
		// pcContactsId and getSortKey in pcContactsName.
		sql.append("insert into T_Pim_Contacts(pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId) values('")
				.append(escapeSql(model.getName())).append("','")
				.append(escapeSql(removeWhitespace(model.getSortKey()))).append("','")
				.append(escapeSql(model.getPinyin())).append("','")
				.append(escapeSql(model.getContactKey())).append("','")
				.append(escapeSql(model.getCompany())).append("','")
				.append(escapeSql(model.getTitle())).append("','")
				.append(escapeSql(model.getNickname())).append("','")
				.append(escapeSql(model.getNote())).append("');");
		db.execSql(sql.toString());
	}

	/**
	 * 仅更新排序键
	 * 
	 * @param id
	 *            联系人ID
	 * @param sortKey
	 *            排序键
	 */
	public void updateSortKey(String id, String sortKey) {
		StringBuilder sql = new StringBuilder();
		// pcSortKey is the column readers load into nickname; rows are matched on pcContactsId, so
		// every row with that id gets the new value.
		sql.append("update T_Pim_Contacts")
				.append(" set pcSortKey = '").append(escapeSql(sortKey)).append("' where pcContactsId = '")
				.append(escapeSql(id)).append("'");
		db.execSql(sql.toString());
	}

	/**
	 * 联系人批量插入
	 * 
	 * @param items
	 */
	public boolean insertAll(List items) {
		List sqlList = new ArrayList();
		// A null or empty list still reaches executeBatch, as an empty statement list.
		if (items != null && items.size() > 0) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				ContactItem item = (ContactItem) iterator.next();
				// Same columns and order as insert, except that the sort key is written without
				// passing through removeWhitespace.
				String sql = "insert into T_Pim_Contacts(pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId"
						+ " ) values('" + escapeSql(item.getName()) + "','"
						+ escapeSql(item.getSortKey()) + "','" + escapeSql(item.getPinyin()) + "','"
						+ escapeSql(item.getContactKey()) + "','" + escapeSql(item.getCompany()) + "','"
						+ escapeSql(item.getTitle()) + "','" + escapeSql(item.getNickname()) + "','"
						+ escapeSql(item.getNote()) + "');";
				sqlList.add(sql);
			}
		}
		// The returned flag is whatever executeBatch reports for the whole list.
		return db.executeBatch(sqlList);
	}

	/**
	 * 根据电话号码得到联系人和名称
	 * 
	 * @param phoneNo
	 * @return
	 */
	public ContactItem findByPhone(String phoneNo) {
		ContactItem item = null;
		Cursor cursor = null;
		// Substring match on pcPhoneAllNo, so "456" also matches a row holding "work:123456".
		String sql = "pcPhoneAllNo like '%"
				+ escapeSql(phoneNo) + "%'";
		try {
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", sql);
			// The first matching row wins here, whereas findContact takes the last row for its id.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				item = new ContactItem();
				item.setId(cursor.getInt(cursor.getColumnIndex(PhoneContactColumn.pcId.toString())));
				item.setName(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsId.toString())));
				item.setSortKey(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsName.toString())));
				item.setContactKey(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString())));				
				item.setCompany(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneSource.toString())));
				item.setPinyin(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPinyin.toString())));
				item.setTitle(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneAllNo.toString())));
				item.setNickname(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcSortKey.toString())));
				item.setNote(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsServerId.toString())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return item;

	}

	/**
	 * 所有联系人
	 * 
	 * @return
	 */
	public List getAllContacts() {
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			// A null selection returns every row, ordered by pcContactsName and then pcPinyin.
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", null, "pcContactsName asc,pcPinyin asc");
			if (cursor.getCount() > 0) {
				// Rewinding to -1 puts the cursor before the first row, so the first moveToNext
				// lands on row 0.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					ContactItem item = new ContactItem();
					item.setId(cursor.getInt(cursor		.getColumnIndex(PhoneContactColumn.pcId		.toString())));
					item.setName(cursor.getString(cursor									.getColumnIndex(PhoneContactColumn.pcContactsId.toString())));
					item.setSortKey(cursor.getString(cursor													.getColumnIndex(PhoneContactColumn.pcContactsName.toString())));
					item.setContactKey(cursor.getString(cursor												.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString())));
					item.setCompany(cursor.getString(cursor		.getColumnIndex(PhoneContactColumn.pcPhoneSource	.toString())));
					item.setPinyin(cursor.getString(cursor		.getColumnIndex(PhoneContactColumn.pcPinyin	.toString())));
					item.setTitle(cursor.getString(cursor		.getColumnIndex(PhoneContactColumn.pcPhoneAllNo	.toString())));
					item.setNickname(cursor.getString(cursor					.getColumnIndex(PhoneContactColumn.pcSortKey	.toString())));
					item.setNote(cursor.getString(cursor					.getColumnIndex(PhoneContactColumn.pcContactsServerId	.toString())));
					list.add(item);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally { 
			if(cursor != null) {
				cursor.close();
			}	
		}
		return list;
	}

	/**
	 * 联系人更新
	 * 
	 * @param model
	 */
	public void update(ContactItem model) {
		StringBuilder sql = new StringBuilder();
		// pcContactsName is written from the sort key with whitespace removed, as in insert; every
		// other shifted column is overwritten, including with the text null when a field is null.
		sql.append("update T_Pim_Contacts")
				.append(" set pcContactsName='")
				.append(escapeSql(removeWhitespace(model.getSortKey())))
				.append("',pcPinyin='")
				.append(escapeSql(model.getPinyin()))
				.append("',pcPhoneNo='")
				.append(escapeSql(model.getContactKey()))
				.append("',pcPhoneSource='")
				.append(escapeSql(model.getCompany()))
				.append("',pcPhoneAllNo='")
				.append(escapeSql(model.getTitle()))
				.append("',pcSortKey='")
				.append(escapeSql(model.getNickname()))
				.append("',pcContactsServerId='")
				.append(escapeSql(model.getNote())).append("' where pcContactsId = '")
				.append(escapeSql(model.getName())).append("'");
		db.execSql(sql.toString());
	}

	/**
	 * 所有最近联系人信息
	 * 
	 * @return
	 */
	public List getHotContacts() {
		List items = new ArrayList();
		Cursor cursor = null;

		try {
			// Reads the hot view with rawQuery and no ORDER BY, using the same column shift as the
			// table readers.
			cursor = db.rawQuery("select pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId from V_Pim_Contacts_Hot;");
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					ContactItem item = new ContactItem();
					item.setId(cursor.getInt(cursor
							.getColumnIndex(PhoneContactColumn.pcId.toString())));
					item.setName(cursor
							.getString(cursor
									.getColumnIndex(PhoneContactColumn.pcContactsId
											.toString())));
					item.setSortKey(cursor
							.getString(cursor
									.getColumnIndex(PhoneContactColumn.pcContactsName
											.toString())));
					item.setContactKey(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString())));
					item.setCompany(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneSource
									.toString())));
					item.setPinyin(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPinyin.toString())));
					item.setTitle(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneAllNo
									.toString())));
					item.setNickname(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcSortKey.toString())));
					item.setNote(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcContactsServerId
							.toString())));
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return items;

	}

	/**
	 * 根据联系人id删除联系人
	 * 
	 * @param id
	 */
	public void deleteById(String id) {
		StringBuilder sql = new StringBuilder();
		// Removes every row with this pcContactsId; an id that matches nothing deletes nothing.
		sql.append("delete from T_Pim_Contacts")
				.append(" where pcContactsId = '")
				.append(escapeSql(id)).append("'");
		db.execSql(sql.toString());
	}

	/**
	 * 根据电话号码得到联系人和名称
	 * 
	 * @param phoneNo
	 * @return
	 */
	public Contact findByPhoneNo(String phoneNo) {
		Contact item = null;
		Cursor cursor = null;
		// Matches an exact pcPhoneNo or any pcPhoneAllNo containing the number, so either the main
		// number or one of the labelled numbers can find the row.
		String sql = "pcPhoneNo = '"
				+ escapeSql(phoneNo) + "' or pcPhoneAllNo"
				+ " like '%" + escapeSql(phoneNo) + "%'";
		try {
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", sql);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				Resources rs = ExchangeApp.getInstance().getResources();
				String name = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsName.toString()));
				String sortKey = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPinyin.toString()));
				item = new Contact();
				// address is the number passed in, not a stored column, so a substring hit still
				// reports the caller's number.
				item.address = phoneNo;
				item.name = name;
				item.sortKey = sortKey;		
				item.kind = 0;
				item.icon = rs.getDrawable(R.drawable.z_ic_list_man);
				item.category = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return item;

	}

	/**
	 * 所有联系人，每个电话号码拆分为一条记录
	 * 
	 * @return
	 */
	public Set getAllPhones() {
		ContactItem item = null;
		Cursor cursor = null;
		Set items = new HashSet();

		try {
			// Each stored row can yield several items, one per labelled number, all sharing that
			// row's id, name and other fields.
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", null, "");
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(PhoneContactColumn.pcId.toString()));
					String name = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsId.toString()));
					String company = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneSource.toString()));
					String contactKey = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPhoneAllNo.toString()));
					String sortKey = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsName.toString()));
					String pinyin = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcPinyin.toString()));
					String nickName = cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcSortKey.toString()));
					String serverId = cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcContactsServerId
									.toString()));
					// pcPhoneAllNo holds comma-separated label:number pairs. For example,
					// "home:123,work:456" yields two items with contact keys "123" and "456". A
					// null value throws here and the catch then returns the items collected so
					// far. A pair with no colon is skipped.
					if (!contactKey.equals("")) {
						String allNo[] = contactKey.split(",");
						for (int j = 0; j < allNo.length; j++) {
							if (allNo[j].indexOf(":") < 0) {
								continue;
							}
							item = new ContactItem();
							item.setId(id);
							item.setName(name);
							item.setSortKey(sortKey);
							item.setPinyin(pinyin);
							item.setCompany(company);
							// Takes the text after the first colon, so "home:1:2" gives "1"; a
							// pair such as "home:" has nothing after the colon, throws, and ends
							// the scan through the catch.
							item.setContactKey(allNo[j].split(":")[1]);
							item.setNickname(nickName);
							item.setNote(serverId);
							// title is not set on these items; whether two items merge in the
							// HashSet depends on ContactItem's equals and hashCode.
							items.add(item);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return items;

	}

	/**
	 * 按指定排序查询联系人
	 * 
	 * @param sql
	 *            排序语句
	 * @return
	 */
	public List queryContacts(String sql) {
		ContactItem item = null;
		Cursor cursor = null;
		List items = new ArrayList();
		try {
			// The argument is used only as the ORDER BY clause, for example "pcPinyin desc"; the
			// where clause is null, so all rows return.
			cursor = db.query("T_Pim_Contacts", "pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId", null, sql);
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					item = new ContactItem();
					item.setId(cursor.getInt(cursor
							.getColumnIndex(PhoneContactColumn.pcId.toString())));
					item.setName(cursor
							.getString(cursor
									.getColumnIndex(PhoneContactColumn.pcContactsId
											.toString())));
					item.setSortKey(cursor
							.getString(cursor
									.getColumnIndex(PhoneContactColumn.pcContactsName
											.toString())));
					item.setContactKey(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneNo.toString())));
					item.setCompany(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneSource
									.toString())));
					item.setPinyin(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPinyin.toString())));
					item.setTitle(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcPhoneAllNo
									.toString())));
					item.setNickname(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcSortKey.toString())));
					item.setNote(cursor.getString(cursor
							.getColumnIndex(PhoneContactColumn.pcContactsServerId
									.toString())));
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;

	}

	/**
	 * 得到ContactsName重复的项,key:ContactsName,value:逗号分隔的ContactsId
	 * 
	 * @return
	 */
	public Map getDuplicateNameMap() {
		Map items = new HashMap();
		Cursor cursor = null;
		Cursor _cursor = null;
		try {
			// First query finds names that occur more than once; a second query per name then
			// collects the ids that share it.
			_cursor = db.rawQuery("select pcContactsName from T_Pim_Contacts group by pcContactsName having count(pcContactsName)>1;");
			if (_cursor.getCount() > 0) {
				_cursor.moveToPosition(-1);
				while (_cursor.moveToNext()) {
					String name = _cursor.getString(0);
					// The cursor left from the previous name is closed before it is reused;
					// finally closes the last one.
					if (cursor != null) {
						cursor.close();
					}
					// escapeSql also protects names containing quotes, since each duplicate name
					// is put back into a quoted where clause.
					cursor = db.query("T_Pim_Contacts", "pcContactsId",
											"pcContactsName = '" + escapeSql(name) + "'",
											"pcContactsId asc");
					String ids = "";
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						// Ids are joined with commas and no leading comma: ids 3 then 7 give
						// "3,7".
						ids += (ids.equals("") ? "" : ",")
								+ cursor.getString(0);
					}
					items.put(name, ids);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return items;

	}

	/**
	 * 根据联系人Id得到服务器ID
	 * 
	 * @param contactId
	 * @return
	 */
	public String getServerId(String contactId) {
		Cursor cursor = null;
		// Stays "" when no row matches or the query fails; with duplicate ids the last row's value
		// is returned.
		String serverId = "";
		try {
			cursor = db.query("T_Pim_Contacts", "pcContactsServerId",
									"pcContactsId = '" + escapeSql(contactId) + "'");
			if(cursor.getCount() > 0 && cursor.moveToLast()) {
				serverId = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return serverId;
	}

	/**
	 * 得到排序键为空的联系人ID与name对应的map
	 * 
	 * @return
	 */
	public Map getIdNameMap() {
		Cursor cursor = null;
		// Stays null unless at least one row matches, so callers get null, not an empty map, when
		// nothing is found.
		Map items = null;
		
		try {
			// Selects rows whose pcSortKey, the column readers load into nickname, is exactly the
			// empty string.
			cursor = db.query("T_Pim_Contacts", "pcContactsId,pcContactsName", "pcSortKey = ''");
			if(cursor != null && cursor.getCount() > 0){
				items = new HashMap();
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					// Keys are pcContactsId, so a repeated id keeps only the name of the last row
					// read.
					items.put(cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsId.toString())), 
							cursor.getString(cursor.getColumnIndex(PhoneContactColumn.pcContactsName.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return items;
	}
	
	/**
	 * 移除字符串中的空白字符
	 * 
	 * @param text
	 * @return
	 */
	public String removeWhitespace(String text) {
		// Null and empty both return "", so insert and update never hand null to escapeSql for the
		// sort key.
		if (text == null || text.equals("")) {
			return "";
		} else {
			// The regex \s removes spaces, tabs and line breaks anywhere, e.g. " Li  Na " becomes
			// "LiNa".
			return text.replaceAll("\\s", "");
		}
		
	}
	
	/**
	 * 得到所有联系人的电话号码
	 */
	public List getAllPhoneEntries() {
		Cursor cursor = null;
		List linkedList = new ArrayList();
		try {
			// The cast picks the query overload that takes a single selection string; a null
			// selection reads every row.
			cursor = db.query("T_Pim_Contacts", "pcContactsName,pcPinyin,pcPhoneAllNo", (String) null);
			// This return happens inside try, so the finally block still closes the cursor.
			if ((cursor == null) || (cursor.getCount() <= 0))
				return linkedList;
			// A freshly returned cursor sits before its first row, so no rewind is needed before
			// this loop.
			while (cursor.moveToNext()) {
				String ContactsName = cursor.getString(cursor
						.getColumnIndex("pcContactsName"));

				String PinYin = cursor.getString(cursor.getColumnIndex("pcPinyin"));
				// A null pcPhoneAllNo throws here; the catch then returns the entries built so
				// far.
				String[] phoneEntries = cursor.getString(
						cursor.getColumnIndex("pcPhoneAllNo")).split("[,]");

				for (int i = 0; i < phoneEntries.length; i++) {
					// Same label:number format as in getAllPhones. An entry without a colon
					// is skipped.
					if (phoneEntries[i].indexOf(":") < 0) {
						continue;
					}
					// Takes the text after the first colon, e.g. "work:456" gives "456".
					String phoneno = phoneEntries[i].split("[:]")[1];
					SortableName mSortableName = new SortableName();
					// The number goes into pinyin, the contact name into name and the pinyin
					// column into nameUpper; rank and mode are fixed at 0 and 2 for every entry.
					mSortableName.setPinyin(phoneno);
					mSortableName.setName(ContactsName);
					mSortableName.setNameUpper(PinYin);
					mSortableName.setSortRank(0);
					mSortableName
							.setMode(2);
					linkedList.add(mSortableName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		}
		return linkedList;
	}
	
	/**
	 * 查询电话是否存在
	 * @param phone
	 * @return
	 */
	public boolean existsPhone(String phone){
		Cursor cursor = null;
		boolean exists = false;
		try {
			// Exact match on pcPhoneNo only, unlike findByPhoneNo, which also searches
			// pcPhoneAllNo; any matching row makes the result true, and a failed query leaves it
			// false.
			cursor = db.query("T_Pim_Contacts",
					"pcPhoneNo", "pcPhoneNo = '" + escapeSql(phone) + "'");

			if (cursor.getCount() > 0) {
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
	 * 转义SQL字符串中的单引号，null仍写作null
	 * 
	 * @param value
	 * @return
	 */
	private String escapeSql(String value) {
		// Callers wrap the result in quotes, so a null value is stored and compared as the
		// four-letter text null, and "it's" is sent as "it''s", which SQL reads back as "it's".
		return value == null ? "null" : value.replace("'", "''");
	}
}
