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

	private DatabaseManager db;

	public ExchangeDao(DatabaseManager dbManager) {
		this.db = dbManager;
	}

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
			c = db.query(
					"T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount,eServerContactsCount",
					(String) null);
			if (c.moveToLast()) {
				contactDetail = new ContactDetail();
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
	 * 更新交换联系人已同步数量
	 * 
	 * @param configName
	 *            交换Id
	 * @param offset
	 *            交换联系人数量
	 */
	public void updateServerContactsCount(String configName, int offset) {
		String sql = "update T_Exchange set eServerContactsCount = " + offset
				+ " where " + ExchangeColumn.eId.toString() + " = '"
				+ sqlText(configName) + "'";
		this.db.execSql(sql);
	}

	/**
	 * 写入总机的本地联系人数量（下载过程中逐个部门累计）
	 */
	public void updateContactCount(String exchangeId, int count) {
		ContentValues cv = new ContentValues();
		cv.put(ExchangeColumn.eContactsCount.toString(), count);
		this.db.update("T_Exchange", cv, ExchangeColumn.eId.toString() + " = ?", new String[] { exchangeId });
	}

	/**
	 * 更新交换版本号
	 */
	public boolean updateModifyCounts(ContactDetail ed, List departmentColumnList) {
		List sqlSet = new ArrayList();
		StringBuilder sb = new StringBuilder();
		if (ed != null) {
			sb.append("update T_Exchange set ");
			sb.append(ExchangeColumn.eModifyCount.toString());
			sb.append(" = ");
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
					sb.delete(0, sb.length());
					sb.append("update T_Dept set ");
					sb.append(DeptColumn.dModifyCount.toString());
					sb.append(" = ");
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
		return this.db.executeBatch(sqlSet);
	}

	/**
	 * 存储交换信息
	 */
	public boolean saveExchange(ContactDetail ec,
			List departmentColumnlList, List contactColumnList) {
		List sqlSet = new ArrayList();
		StringBuilder sb = new StringBuilder();
		if (ec != null) {
			if (exchangeExists(ec.getName())) {
				sb.append("update T_Exchange set ");
				sb.append(ExchangeColumn.eName.toString());
				sb.append(" ='");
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
				sb.append(ec.getOffset());
				sb.append(");");
			}
			sqlSet.add(sb.toString());
		}

		if ((departmentColumnlList != null)
				&& (departmentColumnlList.size() > 0)) {
			Iterator iterator1 = departmentColumnlList.iterator();

			while (iterator1.hasNext()) {
				CardInfo departmentColumn = (CardInfo) iterator1.next();
				sb.delete(0, sb.length());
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

				sb.append(departmentColumn.getCount());
				sb.append(",'");

				sb.append(sqlText(departmentColumn.getEmail()));
				sb.append("',");

				sb.append(departmentColumn.getLevel());
				sb.append(",'");
				sb.append(TextUtils.isEmpty(departmentColumn.getMemo()) ? ""
						: sqlText(departmentColumn.getMemo()));
				sb.append("'");
				sb.append(");");
				sqlSet.add(sb.toString());
			}
		}
		if ((contactColumnList != null) && (contactColumnList.size() > 0)) {
			Iterator iterator2 = contactColumnList.iterator();
			while (iterator2.hasNext()) {
				Contacts contactColumn = (Contacts) iterator2
						.next();
				sb.delete(0, sb.length());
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

				sb.append("'");
				sb.append(sqlText(contactColumn.getName()));
				sb.append("',");

				sb.append("'");
				sb.append(contactColumn.getCompany().replace("'", ""));
				sb.append("',");

				sb.append("'");
				sb.append(contactColumn.getTitle().replace("'", ""));
				sb.append("',");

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
		sb.delete(0, sb.length());
		sb.append("update T_Exchange set ");
		sb.append(ExchangeColumn.eContactsCount.toString());
		sb.append(" = (select count(1) from ");
		sb.append("T_Contact");
		sb.append(" where ");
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
	 * @param configName
	 *            交换Id
	 * @return 是否存在
	 */
	public boolean exchangeExists(String configName) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = db.query("T_Exchange", "count(1) 'mCount'", "eId"
					+ " = ?", new String[] { configName }, null, null,
					null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					int n = cursor.getInt(cursor.getColumnIndex("mCount"));
					exists = n > 0;
				}
			}
		} catch (Exception ex) {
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
	public boolean updateExchangeOrders(List paramList) {
		List sqlSet = new ArrayList();
		if ((paramList != null) && (paramList.size() > 0)) {
			int i = 0;
			Iterator iterator = paramList.iterator();
			while (iterator.hasNext()) {
				Map map = (Map) iterator.next();
				StringBuilder localStringBuilder = new StringBuilder();
				localStringBuilder.append("update ");
				localStringBuilder.append("T_Exchange");
				localStringBuilder.append(" set ");
				localStringBuilder.append(ExchangeColumn.eOrder.toString());
				localStringBuilder.append(" =");
				localStringBuilder.append(String.valueOf(i));
				localStringBuilder.append(" where ");
				localStringBuilder.append(ExchangeColumn.eId.toString());
				localStringBuilder.append(" = '");
				localStringBuilder.append(sqlText(map.get(
						ExchangeColumn.eId.toString()).toString()));
				localStringBuilder.append("';");
				sqlSet.add(localStringBuilder.toString());
				++i;
			}
		}
		return this.db.executeBatch(sqlSet);
	}

	/**
	 * 获得一个交换
	 * 
	 * @param configName
	 *            交换Id
	 * @return 交换实体
	 */
	public ContactDetail getExchange(String configName) {
		ContactDetail contactDetail = null;
		Cursor c = null;
		contactDetail = new ContactDetail();
		try {
			c = db.query(
					"T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount,eServerContactsCount",
					ExchangeColumn.eId + " = ?", new String[] { configName },
					null, null, null, null);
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
			cursor = db.query("T_Exchange",
					"ePK,eId,eName,ePinyin,eExchangeNumber,eOrder,eModifyCount,eContactsCount", null,
					ExchangeColumn.eOrder.toString() + " asc");
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Map localHashMap = new HashMap();
					localHashMap.put(ExchangeColumn.eId.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.eId.toString())));
					localHashMap.put(ExchangeColumn.eName.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.eName.toString())));
					localHashMap.put(ExchangeColumn.ePinyin.toString(), cursor.getString(cursor
							.getColumnIndex(ExchangeColumn.ePinyin.toString())));
					localHashMap.put(ExchangeColumn.eModifyCount.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
					localHashMap.put(ExchangeColumn.eContactsCount.toString(),
							String.valueOf(cursor.getInt(cursor
									.getColumnIndex(ExchangeColumn.eContactsCount
											.toString()))));
					list.add(localHashMap);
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
	 * 删除交换名单中没有的交换
	 * 
	 * @param paramList
	 *            交换名单
	 */
	public void deleteMissingExchanges(List paramList) {
		try {
			List sqlSet = new ArrayList();
			HashSet localHashSet = new HashSet();
			Cursor localCursor = this.db.query("T_Exchange", "eId", null,
					ExchangeColumn.eOrder.toString() + " asc");
			if ((localCursor != null) && (localCursor.getCount() > 0)) {
				localCursor.moveToPosition(-1);
				while (localCursor.moveToNext()) {
					String str3 = localCursor.getString(localCursor
							.getColumnIndex(ExchangeColumn.eId.toString()));
					localHashSet.add(str3);
				}
			}
			localCursor.close();
			Iterator localIterator1 = paramList.iterator();
			while (true) {
				if (!localIterator1.hasNext())
					break;
				ContactBase localContactBase = (ContactBase) localIterator1
						.next();
				if (localHashSet.contains(localContactBase.getFax()))
					localHashSet.remove(localContactBase.getFax());
			}
			Iterator localIterator2 = localHashSet.iterator();
			while (true) {
				if (!localIterator2.hasNext())
					break;
				String str2 = (String) localIterator2.next();
				StringBuilder localStringBuilder1 = new StringBuilder();
				localStringBuilder1.append("delete from ");
				localStringBuilder1.append("T_Exchange");
				localStringBuilder1.append(" where ");
				localStringBuilder1.append(ExchangeColumn.eId.toString());
				localStringBuilder1.append("='");
				localStringBuilder1.append(sqlText(str2));
				localStringBuilder1.append("';");
				sqlSet.add(localStringBuilder1.toString());
				StringBuilder localStringBuilder2 = new StringBuilder();
				localStringBuilder2.append("delete from ");
				localStringBuilder2.append("T_Dept");
				localStringBuilder2.append(" where ");
				localStringBuilder2.append(DeptColumn.dExchangeId.toString());
				localStringBuilder2.append("='");
				localStringBuilder2.append(sqlText(str2));
				localStringBuilder2.append("';");
				sqlSet.add(localStringBuilder2.toString());
				StringBuilder localStringBuilder3 = new StringBuilder();
				localStringBuilder3.append("delete from ");
				localStringBuilder3.append("T_Contact");
				localStringBuilder3.append(" where ");
				localStringBuilder3.append(ContactColumn.cExchangeId.toString());
				localStringBuilder3.append("='");
				localStringBuilder3.append(sqlText(str2));
				localStringBuilder3.append("';");
				sqlSet.add(localStringBuilder3.toString());
			}
			if (sqlSet.size() > 0)
				this.db.executeBatch(sqlSet);
		} catch (Exception localException) {
			localException.printStackTrace();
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
			JSONObject localJSONObject = new JSONObject();
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Contact localContact = new Contact();
					localContact.name = cursor.getString(cursor
							.getColumnIndex("eName"));
					localContact.sortKey = cursor.getString(cursor
							.getColumnIndex("ePinyin"));
					localJSONObject.put("eId",
							cursor.getString(cursor.getColumnIndex("eId")));
					localJSONObject.put("eContactsCount",
							cursor.getString(cursor.getColumnIndex("eContactsCount")));
					localContact.label = localJSONObject.toString();
					contactsList.add(localContact);
				}
			}
		} catch (Exception ex) {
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
	 * @param configName
	 *            交换Id
	 */
	public boolean deleteExchange(String configName) {
		List sqlSet = new ArrayList();
		sqlSet.add("delete from T_Contact where " + ContactColumn.cExchangeId
				+ " = '" + sqlText(configName) + "';");
		sqlSet.add("delete from T_Dept where " + DeptColumn.dExchangeId
				+ " = '" + sqlText(configName) + "';");
		sqlSet.add("delete from T_Exchange where " + ExchangeColumn.eId
				+ " = '" + sqlText(configName) + "';");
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
					Map localHashMap = new HashMap();
					localHashMap.put(ExchangeColumn.eId.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eId.toString())));
					localHashMap.put(ExchangeColumn.eName.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eName.toString())));
					localHashMap.put(ExchangeColumn.ePinyin.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.ePinyin.toString())));
					localHashMap.put(ExchangeColumn.eModifyCount.toString(),
							cursor.getString(cursor
									.getColumnIndex(ExchangeColumn.eModifyCount.toString())));
					localHashMap.put(ExchangeColumn.eContactsCount.toString(),
							String.valueOf(cursor.getInt(cursor
									.getColumnIndex(ExchangeColumn.eContactsCount
											.toString()))));
					list.add(localHashMap);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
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
		return this.db.executeBatch(sqlSet);
	}
}
