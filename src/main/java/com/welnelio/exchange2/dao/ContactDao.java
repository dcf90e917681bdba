/*
 * Reads, searches and updates contact records in table T_Contact, joining department table T_Dept,
 * exchange table T_Exchange and the views V_Exchange_Contacts_Hot and V_Contact_Dept, all through
 * one DatabaseManager. Most methods build SQL text by concatenation, passing caller values through
 * escape, then copy cursor columns into Contacts objects, Contact list items, maps or lists. Many
 * Contacts setters are reused as carriers for unrelated columns, so readers must follow the same
 * mapping as the writers. Most lookups close their cursor in finally and, on an exception, print
 * it and return what was built so far. The phone lookups share buildPhoneClause, and the delete
 * methods send several statements in order through executeBatch.
 */
package com.welnelio.exchange2.dao;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.pim.model.SortableName;
import com.welnelio.util.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no state besides the database handle; helper DAOs (DeptDao, AccountDao) are created per
 * call on the same handle, so instances can be shared as long as the DatabaseManager can.
 */
public class ContactDao {

	/**
	 * Every query and update in this class goes through this handle; it is used without a null
	 * check.
	 */
	private DatabaseManager db;

	/**
	 * Keeps the given manager for all later calls.
	 */
	public ContactDao(DatabaseManager db) {
		this.db = db;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
	 * becomes O''Neil. A null input stays null, and Java string concatenation then writes the text
	 * null into the SQL.
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Builds a WHERE fragment that matches the number against all six telephone columns, each
	 * guarded so empty columns never match. phoneNumber must not be null, since startsWith is
	 * called on it first.
	 */
	private String buildPhoneClause(String phoneNumber){
		StringBuilder clause = new StringBuilder();
		// A number that starts with 0 and has at least 10 characters is treated as carrying an
		// area code, and both the full number and the part after the code are matched.
		if(phoneNumber.startsWith("0") && phoneNumber.length() >= 10){
			// 去掉区号后的号码
			String localNumber = "";
			// Codes starting 01 or 02 are taken as three characters including the 0, others as
			// four. Example: 01012345678 gives 12345678, and 05711234567 gives 1234567.
			if(phoneNumber.startsWith("01") || phoneNumber.startsWith("02")){
				localNumber = phoneNumber.substring(3,phoneNumber.length());
			}
			else{
				localNumber = phoneNumber.substring(4,phoneNumber.length());
			}
			// Escaping happens after the substring so the fixed 3 or 4 character offsets apply to
			// the raw digits, not to an escaped string.
			phoneNumber = escape(phoneNumber);
			localNumber = escape(localNumber);
			clause.append("(cTelNumber1<>'' and (cTelNumber1='"+phoneNumber+"'" + " or cTelNumber1='"+localNumber+"')) or ");
			clause.append("(cTelNumber2<>'' and (cTelNumber2='"+phoneNumber+"'" + " or cTelNumber2='"+localNumber+"')) or ");
			clause.append("(cTelNumber3<>'' and (cTelNumber3='"+phoneNumber+"'" + " or cTelNumber3='"+localNumber+"')) or ");
			clause.append("(cTelNumber4<>'' and (cTelNumber4='"+phoneNumber+"'" + " or cTelNumber4='"+localNumber+"')) or ");
			clause.append("(cTelNumber5<>'' and (cTelNumber5='"+phoneNumber+"'" + " or cTelNumber5='"+localNumber+"')) or ");
			// The last term has no trailing or, so the fragment can be used as a complete
			// selection.
			clause.append("(cTelNumber6<>'' and (cTelNumber6='"+phoneNumber+"'" + " or cTelNumber6='"+localNumber+"'))");
		}
		else{
			// Numbers without an area code are matched only exactly.
			phoneNumber = escape(phoneNumber);
			clause.append("(cTelNumber1<>'' and cTelNumber1='"+phoneNumber+"') or ");
			clause.append("(cTelNumber2<>'' and cTelNumber2='"+phoneNumber+"') or ");
			clause.append("(cTelNumber3<>'' and cTelNumber3='"+phoneNumber+"') or ");
			clause.append("(cTelNumber4<>'' and cTelNumber4='"+phoneNumber+"') or ");
			clause.append("(cTelNumber5<>'' and cTelNumber5='"+phoneNumber+"') or ");
			clause.append("(cTelNumber6<>'' and cTelNumber6='"+phoneNumber+"')");
		}

		return clause.toString();
	}
	
	/*根据联系人id获取联系人对象*/
	public Contacts findContactById(String contactId) {
		// Looks up one contact by cId and returns null when no row matches or the query fails.
		Cursor cursor = null;
		Contacts contacts = null;
		
		try {
			// If several rows share the cId, the moveToLast below picks the last one returned.
			cursor = db
					.query("T_Contact",
							"cId, cName, cTopDeptId, cPinyin, " +
							" cSex, cPosition, cExchangeId, cDeptId, cTelNumber1, cSmsNumber, cEmail, cMsn," +
							" cAccount, cLastLogTime", "cId ='" + escape(contactId) + "'");

			if (cursor != null && cursor.moveToLast()) {
				// The fields are carriers for columns rather than their names' meanings;
				// findContactByPhone fills the same mapping, so a change here must be made there
				// too and in every reader of these fields.
				contacts = new Contacts();
				// The name slot holds the id passed in, not a value read from the row.
				contacts.setName(contactId);// 联系人编号
				contacts.setFax(cursor.getString(cursor.getColumnIndex(ContactColumn.cTopDeptId.toString())));// 顶级部门Id
				contacts.setCompany(cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));// 联系人姓名
				contacts.setTitle(cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));// 联系人姓名拼音
				contacts.setMobile(cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//  交换机Id
				contacts.setEmail(cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));// 部门Id
				contacts.setAddress(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())));//  手机号
				contacts.setPager(cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())));//  短信猫号
				contacts.setDepartment(cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));// 性别
				contacts.setPhone(cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));// 职位名称
				contacts.setIndustry(cursor.getString(cursor.getColumnIndex(ContactColumn.cEmail.toString())));// 邮箱
				contacts.setSortKey(cursor.getString(cursor.getColumnIndex(ContactColumn.cMsn.toString())));//即时通讯号码（QQ，MSN）
				contacts.setGroupName(cursor.getString(cursor.getColumnIndex(ContactColumn.cAccount.toString())));//所属账户
				// The photo URI slot carries the cLastLogTime text.
				contacts.setPhotoUri(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));
			}
		}
		catch (Exception e) {
			// On failure the method returns null, the same as for a missing contact.
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
	
	/**
	 * 根据给定的参数，获取指定部门下的第一个联系人对象
	 * @param id 交换机编号或部门编号
	 * @param flag 0-全部，1-按交换机，2-按部门及其下级部门，3-按部门
	 * @return 第一个联系人对象
	 */
	public Contacts findFirstContact(String id, int flag) {
		// Builds one of four queries from flag, runs it and returns only the first row of the
		// ordered result, or null. Any flag other than 0 to 3 leaves querySql empty.
		Cursor cursor = null;
		Contacts contacts = null;
		
		// Only flag 2 uses this, to expand a department into its leaf departments.
		DeptDao deptDao = new DeptDao(db);
		
		StringBuilder sb = new StringBuilder();
		// Joins on cTopDeptId, so dName is the top-level department's name; the second template
		// joins on cDeptId instead. The 1=1 lets every case append its filter with a leading and.
		String baseQuerySql = sb.append("select  cId,cName,cPinyin,cPosition,cSex,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cTopDeptId = b.dId")
				  .append(" where ").append("1=1").toString();

		sb = new StringBuilder();
		// Same columns as the first template, but the department join is on the contact's direct
		// department, which flag 3 relies on when it filters on dId.
		String querySql_WithoutUnion = sb.append("select  cId,cName,cPinyin,cPosition,cSex,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cDeptId = b.dId")
				  .append(" where ").append("1=1").toString();
	
		String querySql = "";
		switch (flag) {
		case 0:
			// Ordering is first pinyin letter, then pinyin length, then name and pinyin. Example:
			// wang, li and liu sort as li (l, length 2), liu (l, length 3), wang (w).
			querySql = new StringBuilder(baseQuerySql)
							.append(" order by cOrderPinyin,cLength,cName,cPinyin limit(1);")
							.toString();
			break;
		case 1:
			// Flag 1 restricts to one exchange.
			querySql = new StringBuilder(baseQuerySql)
							.append(" and cExchangeId = ").append("'").append(escape(id)).append("'")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin limit(1);")
							.toString();
			break;
		case 2:
			// Flag 2 turns the leaf id list text [d1, d2] into 'd1','d2' for the IN list; an empty
			// list becomes '' and only matches an empty cDeptId. These ids are inserted without
			// escape.
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(" and cDeptId  in (")
							.append(deptDao.getLeafDeptIds(id).toString().replace("[", "'").replace("]", "'").replace(", ", "','"))
							.append(") ")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin limit(1);")
							.toString();
			break;
		case 3:
			// Flag 3 restricts to contacts directly in the given department through the cDeptId
			// join.
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(" and dId = ").append("'").append(escape(id)).append("' ")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin limit(1);")
							.toString();
			break;
		}
		
		try {
			cursor = db.rawQuery(querySql);
				
			if (cursor != null && cursor.moveToFirst()) {
				// Only id, name, pinyin, sex and position are filled, using the same slots as
				// findContactById; here the name slot holds the row's cId.
				contacts = new Contacts();
				contacts.setName(cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));// 联系人编号
				contacts.setCompany(cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));// 联系人姓名
				contacts.setTitle(cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));// 联系人姓名拼音
				contacts.setDepartment(cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));// 性别
				contacts.setPhone(cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));// 职位名称
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
	
	/**
	 * 根据给定的交换机和部门信息，获取联系人名录
	 * @param exchangeId 交换机Id
	 * @param deptId 部门Id
	 * @return 联系人名录数组
	 */
	public List listContactsByExchangeAndDept(String exchangeId, String deptId, int flag) {
		// Returns display items for contacts in one exchange and department. Flag 1 reads the hot
		// view without ordering; every other flag reads T_Contact ordered by cOrder then cPK.
		Cursor cursor = null;

		List<Contact> convList = new ArrayList<Contact>();
		try {
			String tableName = "";
			String cols = "cName,cPinyin,cTelNumber1,cSmsNumber,cSex,cPosition,cExchangeId,cDeptId,cLastLogTime";
			// Both ids must match; neither filter is optional.
			String selection = "cExchangeId='" + escape(exchangeId) + "' and cDeptId='" + escape(deptId) + "'";
			String orderBy = null;
			switch (flag) {
			case 1:
				tableName = "V_Exchange_Contacts_Hot";
				cursor = db.query(tableName, cols, selection, null);
				break;
			default :
				tableName = "T_Contact";
				orderBy = "cOrder asc,cPK asc";
				cursor = db.query(tableName, cols, selection, orderBy);
				break;
			}
			// One JSONObject is reused for all rows; each row overwrites the same two keys before
			// toString, so each label is a snapshot of that row only.
			JSONObject extras = new JSONObject();
			
			Resources res = ExchangeApp.getInstance().getResources();

			if (cursor != null && cursor.getCount() > 0) {
				// Rewinds to before the first row so the moveToNext loop visits row 0.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Contact contact = null;
					
					// The SMS number is preferred and cTelNumber1 is the fallback when it is
					// empty.
					String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString()));
					if(TextUtils.isEmpty(phoneNumber)){
						phoneNumber = cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString()));
					}
					
					// 只保留手机号码
					if(TextUtils.isEmpty(phoneNumber) || !((phoneNumber.startsWith("1") && phoneNumber.length() == 11) || (phoneNumber.startsWith("+861") && phoneNumber.length() == 14))){
						// Rows are skipped unless the chosen number has 11 characters starting
						// with 1 or 14 starting with +861, so an 8-digit landline never produces
						// an item.
						continue;
					}
					contact = new Contact();// 要显示的对象
					// Position, when present, is appended in parentheses, e.g. a name plus
					// position Manager shows as Name(Manager).
					contact.name = cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString()));// 联系人姓名
					String pos = cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString()));
					if (!TextUtils.isEmpty(pos)) {
						contact.name = contact.name + "(" + pos + ")";
					}
					contact.sortKey = cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString()));
					// Sex is read as an int and kept in kind; 0 selects the male icons and any
					// other value the female ones.
					contact.kind = cursor.getInt(cursor.getColumnIndex(ContactColumn.cSex.toString()));// 性别
					
					boolean isMale = (contact.kind == 0) ? true : false;
					
					// This gender icon is the default and is replaced below when the recency level
					// is 1, 2 or 3.
					contact.icon = isMale ? res.getDrawable(R.drawable.z_ic_list_man) : res.getDrawable(R.drawable.z_ic_list_woman);// 图标根据联系人性别设置
					
					// 根据最后记录时间的级别选择图标
					int recencyLevel = ContactUtils.getRecencyLevel(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));
					
					// Level 3 picks the often icons, 2 the sometimes icons, 1 the longtimes icons;
					// any other level returned by ContactUtils keeps the plain gender icon.
					switch (recencyLevel) {
					case 3:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_often : R.drawable.z_ic_list_woman_often);
						break;
					case 2:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_sometimes : R.drawable.z_ic_list_woman_sometimes);
						break;
					case 1:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_longtimes : R.drawable.z_ic_list_woman_longtimes);
						break;
					default :
						break;
					}
					
					// The address carries the number chosen above, so it is always in the mobile
					// form checked earlier.
					contact.address = phoneNumber;//联系人号码
					contact.category = 1;//联系人数
					extras.put(ContactColumn.cExchangeId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//所属交换机id
					extras.put(ContactColumn.cDeptId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));//联系人部门id
					// The label is JSON text holding the row's exchange id and department id under
					// the ContactColumn key names.
					contact.label = extras.toString();//联系人记录 Contact extras
					
					convList.add(contact);
				}
			}
		}
		catch (Exception e) {
			// A failure mid-loop returns the items built before it.
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return convList;
	}
	
	/**
	 * 更新联系人最后一次拨打/登录时间
	 * @param account 联系人账户
	 * @param lastLogTime 上次拨打/登录时间
	 */
	public void updateLastLogTime(String account, String lastLogTime){
		// A null or empty account skips the update entirely. Every row with that cAccount is
		// updated, and a null lastLogTime is written as the text null.
		if(!TextUtils.isEmpty(account)) {
			StringBuilder sb = new StringBuilder();
			sb.append("update T_Contact")
			  .append(" set cLastLogTime = ").append("'").append(escape(lastLogTime)).append("'")
			  .append(" where cAccount = ").append("'").append(escape(account)).append("'");
			
			db.execSql(sb.toString());
		}
	}
	
	/**
	 * Runs two deletes in order: first departments that are not roots (dParentDeptId non-empty)
	 * and either have no parent row or have no contact directly in them, then contacts whose top
	 * department or department row is gone. Running the contact delete second removes contacts of
	 * departments dropped by the first statement. Returns the result of executeBatch.
	 */
	public boolean deleteOrphanRecords(){
		List<String> sqls = new ArrayList<String>();
		
		StringBuilder sb = new StringBuilder();
		// The contact check only looks at contacts whose cDeptId is the department itself, so a
		// department whose contacts all sit in subdepartments is removed.
		sb.append("delete from T_Dept where dId in (select  dId  from T_Dept a where dParentDeptId <> '' ")
		  .append(" and  (not exists (select 1 from T_Dept t where t.dId= a.dParentDeptId )")
		  .append("   or not exists(select 1 from T_Contact where cDeptId = dId))")
		  .append(" );");
		sqls.add(sb.toString());
		
		sb = new StringBuilder();
		// A contact is removed when either its cTopDeptId or its cDeptId has no matching T_Dept
		// row.
		sb.append("delete from T_Contact where not exists(select 1 from T_Dept where ")
		  .append(" cTopDeptId = dId ) ")
		  .append(" or not exists( select 1 from T_Dept where dId = cDeptId );");
		sqls.add(sb.toString());
		
		return db.executeBatch(sqls);
	}

	/**
	 * 获取指定联系人的部门路径
	 * @param contactId 联系人Id
	 * @param divider 路径分隔符
	 * @return 部门路径
	 */
	public String getDeptPath(String contactId, String divider){
		// An empty or null divider falls back to the caret.
		if(TextUtils.isEmpty(divider)){
			divider = "^";
		}
		Cursor cursor = null;
		String path = "";
		try {
			StringBuilder sb = null;
			//部门id
			String dId = "";
			//部门父id
			String dParentDeptId = "";
			//交换机id
			String eId = "";
			//交换机名称
			String eName = "";
			String topDeptId = "";
			// Uses a bound argument and a limit of 1; if no contact row exists, moveToFirst fails,
			// getString throws and the catch returns an empty path.
			cursor = db.query("T_Contact", "cExchangeId,cTopDeptId,cDeptId", "cId=?", new String[]{ contactId }, null, null, null, "1");
			cursor.moveToFirst();
			eId = cursor.getString(cursor.getColumnIndex("cExchangeId"));
			topDeptId = cursor.getString(cursor.getColumnIndex("cTopDeptId"));
			dId = cursor.getString(cursor.getColumnIndex("cDeptId"));
			cursor.close();
			// Walks up from the contact's department through dParentDeptId, prepending each name,
			// until reaching the contact's top department, whose own name is replaced by the
			// exchange name. Example: contact in Team A under East under top Sales, exchange HQ:
			// Team A, then East^Team A, then HQ^East^Team A. A contact directly in the top
			// department gets just the exchange name. The loop ends only on reaching topDeptId or
			// on an exception.
			while(true){
				if(dId.equals(topDeptId)){
					sb = new StringBuilder();
					sb.append("eId=").append("'").append(eId).append("'");
					
					cursor = db.query("T_Exchange", "eName", sb.toString(), null, "1");
					cursor.moveToFirst();
					eName = cursor.getString(cursor.getColumnIndex("eName"));
					cursor.close();
					
					// The exchange name is put in front of whatever department names were
					// collected.
					path = path.length() == 0 ? eName : (eName + divider + path);
					break;
				}
				else{
					sb = new StringBuilder();
					sb.append("dId=").append("'").append(dId).append("'");
					
					cursor = db.query("T_Dept", "dParentDeptId,dName", sb.toString(), null, "1");
					cursor.moveToFirst();
					dParentDeptId = cursor.getString(cursor.getColumnIndex("dParentDeptId"));
					String dName = cursor.getString(cursor.getColumnIndex("dName"));
					
					// The divider is added only when path already holds a name, so there is no
					// trailing divider.
					String remind = path.length() == 0 ? path : (divider + path);
					
					path = dName + remind ;
					
					cursor.close();
					dId = dParentDeptId;
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Any failure discards a partly built path and returns an empty string.
			path = "";
		}
		finally{
			// Cursors are closed inside the loop, so only one still open is closed here.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Returns one SortableName per non-empty phone column of every contact, so a contact with
	 * three numbers yields three entries sharing name, pinyin and rank, all with mode 3.
	 */
	public List listAllPhoneEntries(){
		List<SortableName> list = new ArrayList<SortableName>();
		Cursor cursor = null;
		try {
			cursor = db.query("T_Contact",
					  		  "cName,cPinyin,cSex,cTelNumber1,cTelNumber2,cTelNumber3,cTelNumber4,cTelNumber5,cTelNumber6",
					  		  (String)null);
			if(cursor != null && cursor.getCount() > 0){
				// A fresh cursor starts before the first row, so no rewind is needed before
				// moveToNext.
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("cName"));
					String nameupper = cursor.getString(cursor.getColumnIndex("cPinyin"));
					int gender = cursor.getInt(cursor.getColumnIndex("cSex"));
					int sort = 0;
					// Contacts with cSex 1 get rank 1, all others rank 0.
					if (gender == 1) {
						sort = 1;
					}
					
					String tel1 = cursor.getString(cursor.getColumnIndex("cTelNumber1"));
					String tel2 = cursor.getString(cursor.getColumnIndex("cTelNumber2"));
					String tel3 = cursor.getString(cursor.getColumnIndex("cTelNumber3"));
					String tel4 = cursor.getString(cursor.getColumnIndex("cTelNumber4"));
					String tel5 = cursor.getString(cursor.getColumnIndex("cTelNumber5"));
					String tel6 = cursor.getString(cursor.getColumnIndex("cTelNumber6"));
					
					if(!TextUtils.isEmpty(tel1)){
						SortableName sortItem = new SortableName();
						// The pinyin slot of SortableName receives the phone number, and the
						// name-upper slot receives the contact's pinyin.
						sortItem.setPinyin(tel1);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
					if(!TextUtils.isEmpty(tel2)){
						SortableName sortItem = new SortableName();
						sortItem.setPinyin(tel2);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
					if(!TextUtils.isEmpty(tel3)){
						SortableName sortItem = new SortableName();
						sortItem.setPinyin(tel3);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
					if(!TextUtils.isEmpty(tel4)){
						SortableName sortItem = new SortableName();
						sortItem.setPinyin(tel4);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
					if(!TextUtils.isEmpty(tel5)){
						SortableName sortItem = new SortableName();
						sortItem.setPinyin(tel5);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
					if(!TextUtils.isEmpty(tel6)){
						SortableName sortItem = new SortableName();
						sortItem.setPinyin(tel6);
						sortItem.setName(name);
						sortItem.setNameUpper(nameupper);
						sortItem.setSortRank(sort);
						sortItem.setMode(3);
						
						list.add(sortItem);
					}
				}
			}
		} 
		catch (Exception e) {
			// A failure returns the entries collected so far.
			e.printStackTrace();
		}
		finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Searches contacts whose pinyin or name starts with keyword, scoped by flag as in
	 * findFirstContact, dropping duplicates, and returns one map per row.
	 */
	public List searchContacts(String keyword, String deptOrExchangeId, int flag){
		// A null keyword stays null after escape and is then written as the text null in the LIKE
		// patterns.
		keyword = escape(keyword);
		deptOrExchangeId = escape(deptOrExchangeId);
		List<Map<String, Object>> convList = new ArrayList<Map<String, Object>>();
		
		DeptDao deptDao = new DeptDao(db);
		
		Cursor cursor = null;
		
		StringBuilder sb = new StringBuilder();
		
		// This template ends at where with no condition, so every case must start with a
		// condition; each starts with the duplicate check for that reason.
		String baseQuerySql = sb.append("select  cId,cName,cPinyin,cPosition,cSex,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin" + " ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cTopDeptId = b.dId")
				  .append(" where ").toString();
		
		sb = new StringBuilder();
		String querySql_WithoutUnion = sb.append("select  cId,cName,cPinyin,cPosition,cSex,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin" + " ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cDeptId = b.dId")
				  .append(" where ").toString();
		 
		
		String querySql = "";
		
		switch (flag) {
		case 0:
			// The duplicate check drops a row when another row has the same cName and cSmsNumber
			// and a smaller cId, so of rows 5 and 9 with equal name and SMS number only 5 is kept.
			// With no extra filter, the duplicate may be anywhere in the table.
			querySql = new StringBuilder(baseQuerySql)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, ""))
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 1:
			// Passing the exchange filter into the template limits the duplicate search to the
			// same exchange, so a same-name copy in another exchange does not hide this row.
			querySql = new StringBuilder(baseQuerySql)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, " and c.cExchangeId = " + "'" + deptOrExchangeId + "'"))
							.append(" and cExchangeId = ").append("'").append(deptOrExchangeId).append("'")
							.append("  and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 2:
			// Same list-to-IN conversion as in findFirstContact: [d1, d2] becomes 'd1','d2'.
			String deptIds = deptDao.getLeafDeptIds(deptOrExchangeId).toString();
			deptIds = deptIds.replace("[", "'").replace("]", "'").replace(", ", "','");
			
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, " and c.cDeptId  in (" + deptIds +")"))
							.append(" and cDeptId  in (").append(deptIds).append(")")
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 3:
			// Flag 3 uses the unfiltered duplicate check, so a duplicate in any department with a
			// smaller cId hides a row in this one.
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, ""))
							.append(" and dId = ").append("'").append(deptOrExchangeId).append("'")
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		}

		try {
			cursor = db.rawQuery(querySql);
			// The cursor is used without a null check; an exception here is caught below and an
			// empty list returned.
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map<String, Object> rsHash = new HashMap<String, Object>();
					rsHash.put(ContactColumn.cId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));
					rsHash.put(ContactColumn.cName.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));
					rsHash.put(ContactColumn.cPinyin.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));
					rsHash.put(ContactColumn.cPosition.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));
					// dName is the top department name for flags 0 and 1 and the direct department
					// name for flags 2 and 3, because of the different joins.
					rsHash.put(DeptColumn.dName.toString(), cursor.getString(cursor.getColumnIndex("dName")));
					rsHash.put(ContactColumn.cSex.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));
					convList.add(rsHash);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return convList;
	}
	
	/**
	 * 根据给定的一组电话号码，获取联系人信息
	 * @param phoneNumbers :Where In格式的电话号码集
	 * @return 联系人信息Map
	 */
	public Map mapContactsByPhone(String phoneNumbers){
		// phoneNumbers must already be a comma-separated list of quoted values such as 'a','b'; it
		// is pasted unchanged into seven IN lists. The map is keyed by every non-empty number of
		// each matching row, including numbers that were not asked for.
		Map<String, Contacts> contactsMap = new HashMap<String, Contacts>();
		
		Cursor cursor = null;
		try {
			cursor = db.query("T_Contact", 
							  "cId,cName,cPosition,cPinyin,cSex,cSmsNumber,cTelNumber1,cTelNumber2,cTelNumber3," +
							  "cTelNumber4,cTelNumber5,cTelNumber6", 
							  "cTelNumber1 in (" + phoneNumbers + ")" 
							  + " or cTelNumber2 in (" + phoneNumbers + ")" 
							  + " or cTelNumber3 in (" + phoneNumbers + ")" 
							  + " or cTelNumber4 in (" + phoneNumbers + ")" 
							  + " or cTelNumber5 in (" + phoneNumbers + ")" 
							  + " or cTelNumber6 in (" + phoneNumbers + ")" 
							  + " or cSmsNumber in (" + phoneNumbers + ") ");
			while (cursor != null && cursor.moveToNext()) {
				new Contacts();
				// One Contacts object may be stored under several keys, so those entries share the
				// same instance.
				Contacts contact = new Contacts();
				
				contact.setCompany(cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));//联系人姓名
				contact.setPhone(cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));// 职位名称
				contact.setTitle(cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));// 联系人姓名拼音
				contact.setDepartment(cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));// 性别
				
				contact.setPager(cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())));//  短信猫号
				// The containsKey checks make the first row that claims a number keep it; later
				// rows with the same number are not stored under that key.
				if (!TextUtils.isEmpty(contact.getPager()) && !contactsMap.containsKey(contact.getPager())) {
					contactsMap.put(contact.getPager(), contact);
				}
				// The six telephone numbers go into address, city, state, nickname, assistant and
				// extension; readers of these maps must use that mapping.
				contact.setAddress(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())));//  电话号码1
				if (!TextUtils.isEmpty(contact.getAddress()) && !contactsMap.containsKey(contact.getAddress())) {
					contactsMap.put(contact.getAddress(), contact);
				}
				contact.setCity(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber2.toString())));//  电话号码2
				if (!TextUtils.isEmpty(contact.getCity()) && !contactsMap.containsKey(contact.getCity())) {
					contactsMap.put(contact.getCity(), contact);
				}
				contact.setState(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber3.toString())));//  电话号码3
				if (!TextUtils.isEmpty(contact.getState()) && !contactsMap.containsKey(contact.getState())) {
					contactsMap.put(contact.getState(), contact);
				}
				contact.setNickname(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber4.toString())));//  电话号码4
				if (!TextUtils.isEmpty(contact.getNickname()) && !contactsMap.containsKey(contact.getNickname())) {
					contactsMap.put(contact.getNickname(), contact);
				}
				contact.setAssistant(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber5.toString())));//  电话号码5
				if (!TextUtils.isEmpty(contact.getAssistant()) && !contactsMap.containsKey(contact.getAssistant())) {
					contactsMap.put(contact.getAssistant(), contact);
				}
				contact.setExtension(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber6.toString())));//  电话号码6
				if (!TextUtils.isEmpty(contact.getExtension()) && !contactsMap.containsKey(contact.getExtension())) {
					contactsMap.put(contact.getExtension(), contact);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactsMap;
	}
	
	/**
	 * 设置锁定排序
	 * @param contactId 联系人Id
	 * @param lockOrder 锁定排序值
	 */
	public void updateLockOrder(String contactId, int lockOrder){
		// The int is appended directly; every row with the given cId gets the new lock order.
		StringBuilder sb = new StringBuilder();
		sb.append("update T_Contact")
		  .append(" set cLockOrder = ").append(lockOrder)
		  .append(" where cId = ").append("'").append(escape(contactId)).append("'")
		  .append(";");
		
		db.execSql(sb.toString());
	}
	
	/**
	 * 根据Phone号码查找联系人对象
	 * @param phone 手机号码
	 * @return 联系人对象
	 */
	public Contacts findContactByPhone(String phone) {
		// Matches the escaped number exactly against the six telephone columns and the SMS number.
		phone = escape(phone);
		Cursor cursor = null;
		Contacts contacts = null;
		try {
			cursor = db.query("T_Contact",
							"cId,cName,cTopDeptId,cPinyin,cSex,cPosition,cExchangeId,cDeptId,cTelNumber1,cSmsNumber," +
							"cEmail,cMsn,cAccount,cLastLogTime", 
							"cTelNumber1='" + phone + "' or cTelNumber2='" + phone + "' " +
							"or cTelNumber3='" + phone + "' or cTelNumber4='" + phone + "' " +
							"or cTelNumber5='" + phone + "' or cTelNumber6='" + phone + "' " +
							"or cSmsNumber='" + phone + "' ");

			// Takes the first row in whatever order the query returns, unlike findContactById
			// which takes the last. The fields below follow findContactById's mapping, so both
			// must change together.
			if (cursor != null && cursor.moveToFirst()) {
				contacts = new Contacts();
				contacts.setName(cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));// 联系人编号
				contacts.setFax(cursor.getString(cursor.getColumnIndex(ContactColumn.cTopDeptId.toString())));// 部门顶级Id
				contacts.setCompany(cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));// 联系人姓名
				contacts.setTitle(cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));// 联系人姓名拼音
				contacts.setMobile(cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//  交换机Id
				contacts.setEmail(cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));// 部门Id
				contacts.setAddress(cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())));//  手机号
				contacts.setPager(cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())));//  短信猫号
				contacts.setDepartment(cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));// 性别
				contacts.setPhone(cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));// 职位名称
				contacts.setIndustry(cursor.getString(cursor.getColumnIndex(ContactColumn.cEmail.toString())));// 邮箱
				contacts.setSortKey(cursor.getString(cursor.getColumnIndex(ContactColumn.cMsn.toString())));//即时通讯号码（QQ，MSN）
				contacts.setGroupName(cursor.getString(cursor.getColumnIndex(ContactColumn.cAccount.toString())));//所属账户
				contacts.setPhotoUri(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
	
	/**
	 * 根据给定的参数，获取按部门和首字母带索引的联系人式样数组
	 * @param deptOrExchangeId 交换机编号或部门编号
	 * @param flag 0-全部，1-按交换机，2-按部门及其下级部门，3-按部门
	 * @return 联系人列表
	 */
	public List searchContactsForList(String keyword, String deptOrExchangeId, int flag){
		// Same filtering and ordering as searchContacts, but returns Contact display items built
		// like listContactsByExchangeAndDept.
		keyword = escape(keyword);
		deptOrExchangeId = escape(deptOrExchangeId);
		List<Contact> convList = new ArrayList<Contact>();
		
		DeptDao deptDao = new DeptDao(db);
		
		Cursor cursor = null;
		
		StringBuilder sb = new StringBuilder();
		
		String baseQuerySql = sb.append("select  cName,cPinyin,cTelNumber1,cSmsNumber,cSex,cPosition,cExchangeId,cDeptId,cLastLogTime,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin" + " ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cTopDeptId = b.dId")
				  .append(" where ").toString();
		
		
		sb = new StringBuilder();
		String querySql_WithoutUnion = sb.append("select  cName,cPinyin,cTelNumber1,cSmsNumber,cSex,cPosition,cExchangeId,cDeptId,cLastLogTime,dName,")
				  .append("substr(cPinyin,1,1)  cOrderPinyin" + " ,").append("length(cPinyin) cLength")
				  .append(" from T_Contact a").append(" left join T_Dept b on a.cDeptId = b.dId")
				  .append(" where ").toString();
		 
		String querySql = "";
		
		switch (flag) {
		case 0:
			querySql = new StringBuilder(baseQuerySql)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, ""))
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 1:
			querySql = new StringBuilder(baseQuerySql)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, " and c.cExchangeId = " + "'" + deptOrExchangeId + "'"))
							.append(" and cExchangeId = ").append("'").append(deptOrExchangeId).append("'")
							.append("  and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 2:
			String deptIds = deptDao.getLeafDeptIds(deptOrExchangeId).toString();
			deptIds = deptIds.replace("[", "'").replace("]", "'").replace(", ", "','");
			
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, " and c.cDeptId  in (" + deptIds +")"))
							.append(" and cDeptId  in (").append(deptIds).append(")")
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		case 3:
			querySql = new StringBuilder(querySql_WithoutUnion)
							.append(String.format(CONTACT_DISTINCT_QUERY_CLAUSE, ""))
							.append(" and dId = ").append("'").append(deptOrExchangeId).append("'")
							.append(" and (cPinyin like '").append(keyword).append("%' or cName like '").append(keyword).append("%')")
							.append(" order by cOrderPinyin,cLength,cName,cPinyin")
							.toString();
			break;
		}
		
		// Reused across rows; each row overwrites the three keys before toString.
		JSONObject extras = new JSONObject();
		
		Resources res = ExchangeApp.getInstance().getResources();
		
		try {
			cursor = db.rawQuery(querySql);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Contact contact = null;
					
					String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString()));
					if(TextUtils.isEmpty(phoneNumber)){
						phoneNumber = cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString()));
					}
					
					// Unlike listContactsByExchangeAndDept, any non-empty number is accepted;
					// there is no mobile-format check.
					if(TextUtils.isEmpty(phoneNumber)){
						continue;
					}
					
					contact = new Contact();// Contact Item
					contact.name = cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString()));// 联系人姓名
					String pos = cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString()));
					if (!TextUtils.isEmpty(pos)) {
						contact.name = contact.name + "(" + pos + ")";
					}
					contact.sortKey = cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString()));
					
					// Sex only picks the icon here; kind is not set on these items.
					boolean isMale = (cursor.getInt(cursor.getColumnIndex(ContactColumn.cSex.toString())) == 0) ? true : false;// 性别
					
					contact.icon = isMale ? res.getDrawable(R.drawable.z_ic_list_man) : res.getDrawable(R.drawable.z_ic_list_woman);// 图标根据联系人性别设置
					
					// 根据最后记录时间的级别选择图标
					int recencyLevel = ContactUtils.getRecencyLevel(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));
					
					switch (recencyLevel) {
					case 3:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_often : R.drawable.z_ic_list_woman_often);
						break;
					case 2:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_sometimes : R.drawable.z_ic_list_woman_sometimes);
						break;
					case 1:
						contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_longtimes : R.drawable.z_ic_list_woman_longtimes);
						break;
					default :
						break;
					}
					
					contact.address = phoneNumber;// 电话
					contact.category = 1;//电话数目
					extras.put(ContactColumn.cExchangeId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//所属交换机
					extras.put(ContactColumn.cDeptId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));//所属部门
					// The department name comes from the join, so it is the top department for
					// flags 0 and 1 and the direct department for 2 and 3.
					extras.put("dName", cursor.getString(cursor.getColumnIndex("dName")));
					contact.label = extras.toString();//扩展数据
					
					convList.add(contact);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return convList;
	}
	
	/**
	 * 查询指定部门中的联系人
	 * @param deptId 指定部门Id
	 * @return 联系人列表
	 */
	public List listContactsByDept(String deptId) {
		List<Map<String, Object>> convList = new ArrayList<Map<String, Object>>();

		Cursor cursor = null;

		try{
			// Returns only contacts directly in the department, in cOrder order, each as a map of
			// text values.
			cursor = db.query("T_Contact", 
				      "cId,cName,cPinyin,cExchangeId,cTopDeptId,cDeptId,cTelNumber1,cSmsNumber," +
				      "cSex,cPosition,cLockOrder,cOrder,cAccount,cLastLogTime", 
				      "cDeptId ='" + escape(deptId) + "'", "cOrder");//相对顺序
			
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map<String, Object> rsHash = new HashMap<String, Object>();
					rsHash.put(ContactColumn.cId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));//联系人编号
					rsHash.put(ContactColumn.cName.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));//联系人姓名
					rsHash.put(ContactColumn.cPinyin.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));//联系人姓名拼音
					rsHash.put(ContactColumn.cExchangeId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//交换机编号
					rsHash.put(ContactColumn.cTopDeptId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cTopDeptId.toString())));//顶级部门编号
					rsHash.put(ContactColumn.cDeptId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));//部门Id
					rsHash.put(ContactColumn.cSmsNumber.toString(), 
							   (cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())).equals("")) ? cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())) : cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())));//短信猫号
					rsHash.put(ContactColumn.cSex.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));//  性别
					rsHash.put(ContactColumn.cPosition.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));//职位
					// Lock order and order are read as strings, so callers get text rather than
					// numbers.
					rsHash.put(ContactColumn.cLockOrder.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cLockOrder.toString())));//锁定排序值
					rsHash.put(ContactColumn.cOrder.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cOrder.toString())));//排序值
					rsHash.put(ContactColumn.cAccount.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cAccount.toString())));//交换机账户
					rsHash.put(ContactColumn.cLastLogTime.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));//最后一次拨打时间
					convList.add(rsHash);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return convList;
	}
	
	/** 联系人去重查询条件模板 */
	private static final String CONTACT_DISTINCT_QUERY_CLAUSE = new StringBuilder()
									.append("not exists( select 1 from T_Contact c where a.cName = c.cName and ")
									.append("a.cSmsNumber = c.cSmsNumber and a.cId > c.cId %1$s )").toString();
	
	/**
	 * Searches the V_Contact_Dept view with an optional scope and an optional keyword; when both
	 * are empty the selection is an empty string.
	 */
	public List searchContactsInView(String cName,String id,int flag){
		cName = escape(cName);
		id = escape(id);
		Cursor cursor = null;
	
		List<Map<String, Object>> convList = new ArrayList<Map<String, Object>>();
		 
		StringBuilder sb = new StringBuilder();
		
		// Both arguments must be non-null: they are compared with equals here, before the try
		// block, so a null propagates to the caller.
		if(!id.equals("")){
			switch (flag) {
			case 1:
				// Flag 1 scopes by exchange, 2 by parent department, 3 by department; any other
				// flag adds no scope.
				sb.append(" eId = '" + id + "'");
				break;
			case 2:
				sb.append(" dParentDeptId = '" + id + "'");
				break;
			case 3:
				sb.append(" dId = '" + id + "'");
				break;
			default:
				break;
			}
		}
		
		if(!cName.equals("")){
			// The keyword condition is joined with and only when a scope was written.
			if(sb.length() > 0){
				sb.append(" and ");
			}
			// Name, pinyin, position and department name match the keyword anywhere, while the six
			// telephone columns match only as a prefix; 138 finds numbers beginning 138 but names
			// containing 138 anywhere.
			sb.append(" (cName like '%");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cPinyin like '%");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cPosition like '%");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or dName like '%");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber1 like '");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber2 like '");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber3 like '");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber4 like '");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber5 like '");
			sb.append(cName);
			sb.append("%'");
			sb.append(" or cTelNumber6 like '");
			sb.append(cName);
			sb.append("%')");
		}	
		
		try {
			cursor = db.query("V_Contact_Dept",
							  "cId,cName,cPinyin,cPosition,dParentDeptName,cSex ",
							  sb.toString(),
							  null);

			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map<String, Object> rsHash = new HashMap<String, Object>();
					rsHash.put(ContactColumn.cId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));
					rsHash.put(ContactColumn.cName.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));
					rsHash.put(ContactColumn.cPinyin.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));
					rsHash.put(ContactColumn.cPosition.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));
					// The dName key carries the view's parent department name, not the contact's
					// own department.
					rsHash.put(DeptColumn.dName.toString(), cursor.getString(cursor.getColumnIndex("dParentDeptName")));
					rsHash.put(ContactColumn.cSex.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));
					convList.add(rsHash);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return convList;
	}
	
	/**
	 * 根据给定的手机号码，获取拨出/拨入项
	 * @param phoneNumber 手机号码
	 * @return 拨出/拨入项
	 */
	public Contact findPhoneItemByNumber(String phoneNumber){
		// Finds the first contact, by cOrder, whose SMS number or any telephone equals the number,
		// and returns it as one display item, or null.
		phoneNumber = escape(phoneNumber);
		Cursor cursor = null;
		String tableName = "T_Contact";
		Contact contact = null;
		// The <> '' guards keep empty columns out of every term.
		String selection = "(cSmsNumber <> '' and cSmsNumber = '" + phoneNumber + "') " +
				"or (cTelNumber1 <> '' and cTelNumber1 = '" + phoneNumber + "') "+
				"or (cTelNumber2 <> '' and cTelNumber2 = '" + phoneNumber + "') "+
				"or (cTelNumber3 <> '' and cTelNumber3 = '" + phoneNumber + "') "+
				"or (cTelNumber4 <> '' and cTelNumber4 = '" + phoneNumber + "') "+
				"or (cTelNumber5 <> '' and cTelNumber5 = '" + phoneNumber + "') "+
				"or (cTelNumber6 <> '' and cTelNumber6 = '" + phoneNumber + "')";
		String cols = "cName,cPinyin,cTelNumber1,cSmsNumber,cSex,cPosition,cDeptId,cLastLogTime";
		try {
			cursor = db.query(tableName, cols, selection, "cOrder");

			JSONObject extras = new JSONObject();
			Resources res = ExchangeApp.getInstance().getResources();
			
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row by cOrder is used even when several contacts share the
				// number.
				cursor.moveToFirst();
				contact = new Contact();// 要显示的对象
				contact.name = cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString()));// 联系人姓名
				String pos = cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString()));
				if (!TextUtils.isEmpty(pos)) {
					contact.name = contact.name + "(" + pos + ")";
				}
				contact.sortKey = cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString()));
				contact.kind = cursor.getInt(cursor.getColumnIndex(ContactColumn.cSex.toString()));// 性别
				
				boolean isMale = (contact.kind == 0) ? true : false;
				
				// Icons follow the same gender and recency rules as the list methods.
				contact.icon = isMale ? res.getDrawable(R.drawable.z_ic_list_man) : res.getDrawable(R.drawable.z_ic_list_woman);// 图标根据联系人性别设置
				
				// 根据最后记录时间的级别选择图标
				int recencyLevel = ContactUtils.getRecencyLevel(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));
				
				switch (recencyLevel) {
				case 3:
					contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_often : R.drawable.z_ic_list_woman_often);
					break;
				case 2:
					contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_sometimes : R.drawable.z_ic_list_woman_sometimes);
					break;
				case 1:
					contact.icon = res.getDrawable(isMale ? R.drawable.z_ic_list_man_longtimes : R.drawable.z_ic_list_woman_longtimes);
					break;
				default :
					break;
				}
				
				//优先取短信猫，如果为空，再取第一个电话号码
				String phoneNoLocal = cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString()));
				if(TextUtils.isEmpty(phoneNoLocal)){
					phoneNoLocal = cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString()));
				}
				// The address holds the row's SMS number or cTelNumber1, which may differ from the
				// number searched, e.g. when the match was on cTelNumber3.
				contact.address = phoneNoLocal;
				contact.category = 1;//联系人数
				extras.put(ContactColumn.cDeptId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));//联系人部门id
				// The label holds only the department id, not the exchange id.
				contact.label = extras.toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}

		return contact;
	}
	
	/**
	 * 查询指定部门中的热门联系人
	 * @param deptId 指定部门Id
	 * @return 联系人列表
	 */
	public List listHotContactsByDept(String deptId) {
		List<Map<String, Object>> convList = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;

		try {
			// Reads the hot view without an order by, so row order is whatever the view returns;
			// the maps lack the top and direct department ids that listContactsByDept includes.
			String where = "cDeptId ='" + escape(deptId) + "'";
		    cursor = db.rawQuery("select cId, cName, cPinyin, cExchangeId, cTelNumber1, " +
		    					 "cSmsNumber, cSex, cPosition, cLockOrder, cOrder, cAccount," +
		    					 " cLastLogTime from V_Exchange_Contacts_Hot where " + where);
			
			if(cursor.getCount() > 0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					Map<String, Object> rsHash = new HashMap<String, Object>();
					rsHash.put(ContactColumn.cId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));//联系人编号
					rsHash.put(ContactColumn.cName.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));//联系人姓名
					rsHash.put(ContactColumn.cPinyin.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));//联系人姓名拼音
					// Same fallback as listContactsByDept: only an exactly empty SMS number is
					// replaced by cTelNumber1.
					rsHash.put(ContactColumn.cSmsNumber.toString(), (cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())).equals("")) ? cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())) : cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString())));//短信猫号
					rsHash.put(ContactColumn.cSex.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));//  性别
					rsHash.put(ContactColumn.cPosition.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));//职位
					rsHash.put(ContactColumn.cLockOrder.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cLockOrder.toString())));//锁定排序值
					rsHash.put(ContactColumn.cOrder.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cOrder.toString())));//排序值
					rsHash.put(ContactColumn.cExchangeId.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//交换机id
					rsHash.put(ContactColumn.cAccount.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cAccount.toString())));//交换机账号
					rsHash.put(ContactColumn.cLastLogTime.toString(), cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));//最后一次拨打时间
					convList.add(rsHash);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return convList;
	}
	
	/**
	 * 根据给定的联系人,获取联系电话
	 * @param contactId 联系人Id
	 * @return 联系电话列表
	 */
	public List listPhoneNumbersOfContact(String contactId) {
		Cursor cursor = null;
		List<Map<String, String>> phoneNumbers = new ArrayList<Map<String, String>>();
		try {
			// Reads the six typed telephones and the email of one contact; if several rows share
			// the cId, moveToLast below uses the last.
			cursor = db.query(
					"T_Contact",
							"cTelType1, cTelNumber1, " +
							"cTelType2, cTelNumber2, " +
							"cTelType3, cTelNumber3, " +
							"cTelType4, cTelNumber4, " +
							"cTelType5, cTelNumber5, " +
							"cTelType6, cTelNumber6, " +
							"cEmail", "cId = '" + escape(contactId) + "'");
			
			// Each non-empty telephone adds a map with phoneType and phoneNo, in column order; a
			// non-empty email adds a last map holding only an email key, so readers must check
			// which keys a map has. Example: telephones 1 and 3 plus an email give three maps.
			if (cursor.getCount() > 0 && cursor.moveToLast()) {
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType1.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber2.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType2.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber2.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber3.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType3.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber3.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber4.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType4.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber4.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber5.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType5.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber5.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber6.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("phoneType", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelType6.toString())));
					rs.put("phoneNo", cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber6.toString())));	
					phoneNumbers.add(rs);
				}
				if(!cursor.getString(cursor.getColumnIndex(ContactColumn.cEmail.toString())).equals("")){
					Map<String, String> rs = new HashMap<String, String>();
					rs.put("email", cursor.getString(cursor.getColumnIndex(ContactColumn.cEmail.toString())));
					phoneNumbers.add(rs);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return phoneNumbers;
	}
	
	/**
	 * 根据给定的联系人Id，删除名录记录
	 * @param contactId 联系人记录
	 * @return 执行结果
	 */
	public boolean deleteContact(String contactId){
		List<String> sqls = new ArrayList<String>();
		// Department ids are read before the batch runs, since the delete removes the row they
		// come from.
		List deptIds = this.listDeptIdsOfContact(contactId);

		StringBuilder sb = new StringBuilder();
		// The exchange count is decremented through a subquery on the contact row, so this
		// statement must run before the delete in the same batch.
		sb.append("update T_Exchange")
		  .append(" set eContactsCount = eContactsCount - 1")
		  .append(" where eId = (select cExchangeId from T_Contact where cId = '").append(escape(contactId)).append("');");
		
		sqls.add(sb.toString());
		
		// Decrements the count of the contact's department and each ancestor, e.g. [d3, d2, d1]
		// becomes 'd3','d2','d1'. With no department the statement is left out.
		if(deptIds.size() > 0){
			sb = new StringBuilder();
			sb.append("update T_Dept")
			  .append(" set dContactsCount = dContactsCount - 1")
			  .append(" where dId in(")
			  .append(deptIds.toString().replace("[", "'").replace("]", "'").replace(", ", "','")).append(");");
			
			sqls.add(sb.toString());
		}
		
		sb = new StringBuilder();
		sb.append("delete from T_Contact")
		  .append(" where cId = ").append("'").append(escape(contactId)).append("'");
		
		sqls.add(sb.toString());
		
		// Returns whatever executeBatch reports; the three statements run in list order.
		return db.executeBatch(sqls);
	}
	
	/**
	 * 根据给定的联系人Id获取联系人所处的所有部门编号
	 * @param contactId 联系人Id
	 * @return 部门Id列表
	 */
	public List listDeptIdsOfContact(String contactId){
		Cursor cursor = null;
		List deptIds = new ArrayList();
		
		try {
			// The list holds the contact's own department first, then the ids from getAncestorIds
			// in their order.
			cursor = db.query("T_Contact", "cDeptId", "cId = '" + escape(contactId) + "'");
			
			if(cursor.getCount() > 0 && cursor.moveToLast()){
				String deptId = cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString()));
				// An empty cDeptId returns an empty list without asking DeptDao.
				if(!deptId.equals("")){
					deptIds.add(deptId);
					
					DeptDao deptDao = new DeptDao(db);
					List dIds = deptDao.getAncestorIds(deptId);
					if(dIds.size() > 0){
						deptIds.addAll(dIds);
					}
				}
			}
		}
		catch (Exception e) {
			// A failure returns the ids collected so far, possibly only the contact's own
			// department.
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return deptIds;
	}
	
	/**
	 * 根据给定的联系人Id获取联系人所属的交换机的Id
	 * @param contactId 联系人Id
	 * @return 交换机Id
	 */
	public String getExchangeIdOfContact(String contactId){
		Cursor cursor = null;
		String exchangeId = "";
		
		try {
			cursor = db.query("T_Contact", "cExchangeId", "cId = '" + escape(contactId) + "'");
			
			// Returns the last matching row's exchange id, or an empty string when the contact
			// does not exist or the query fails.
			if(cursor.getCount() > 0 && cursor.moveToLast()){
				exchangeId = cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString()));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return exchangeId;
	}
	
	/**
	 * 获取给定的电话号码类型的文字值
	 * @param phoneType 电话号码类型名称
	 * @return 类别文字信息
	 */
	public String getPhoneTypeLabel(String phoneType){
		String typeLabel = "";
		// Matching ignores case; mobile, workphone, homephone, phs and fax get fixed Chinese
		// labels and anything else the generic other-phone label. A null phoneType throws here.
		if(phoneType.equalsIgnoreCase("mobile")){
			typeLabel = "手机";
		}
		else if(phoneType.equalsIgnoreCase("workphone")){
			typeLabel = "单位电话";
		}
		else if(phoneType.equalsIgnoreCase("homephone")){
			typeLabel = "家庭电话";
		}
		else if(phoneType.equalsIgnoreCase("phs")){
			typeLabel = "小灵通";
		}
		else if(phoneType.equalsIgnoreCase("fax")){
			typeLabel = "传真";
		}
		else{
			typeLabel = "其他电话";
		}
		return typeLabel;
	}
	
	/**
	 * 获取给定的交换机内的联系人数量
	 * @param exchangeId 交换机ID
	 * @return 联系人数量
	 */
	public int countContactsInExchange(String exchangeId) {
		int counter = 0;
		// A count query always yields one row. There is no try block, so a query failure reaches
		// the caller.
		Cursor cursor = db.query("T_Contact", "count(1)", "cExchangeId='" + escape(exchangeId) + "'");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			counter = cursor.getInt(0);
		}
		cursor.close();
		return counter;
	}
	
	/**
	 * 获取给定ID的联系人姓名首字
	 * @param contactId 联系人ID
	 * @return 姓名首字
	 */
	public String getContactInitial(String contactId){
		Cursor cursor = null;
		String initial = "";
		try {
			cursor = db.query("T_Contact", "cName", "cId = '" + escape(contactId) + "'");
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				String name = cursor.getString(cursor.getColumnIndex("cName"));
				// Takes the first character of the name, e.g. Zhang gives Z; an empty name throws
				// and the catch returns an empty string.
				initial = name.substring(0, 1);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return initial;
	}
	
	/**
	 * 获取给定联系人ID的联系人姓名
	 * @param contactId 联系人ID
	 * @return 姓名
	 */
	public String getContactName(String contactId){
		Cursor cursor = null;
		String name = "";
		try {
			// Returns an empty string when no row matches; with several rows the first is used.
			cursor = db.query("T_Contact", "cName", "cId = '" + escape(contactId) + "'");
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				name = cursor.getString(cursor.getColumnIndex("cName"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return name;
	}
	
	/**
	 * 获取给定联系人ID的联系人职位
	 * @param contactId 联系人ID
	 * @return 职位
	 */
	public String getContactPosition(String contactId){
		Cursor cursor = null;
		String name = "";
		try {
			// The local named name holds the position; an empty string comes back when no row
			// matches.
			cursor = db.query("T_Contact", "cPosition", "cId = '" + escape(contactId) + "'");
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				name = cursor.getString(cursor.getColumnIndex("cPosition"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return name;
	}
	
	/**
	 * Finds every contact whose telephone matches the number, with or without area code, ranks
	 * them with DeptOrderComparator using the default account's exchange and the number, and
	 * returns the top one or null.
	 */
	public Contacts findBestContactByNumber(String phoneNum){
		List<ContactItem> contactList = new ArrayList<ContactItem>();
		// phoneNum must not be null, since buildPhoneClause calls startsWith on it.
		String phoneClause = buildPhoneClause(phoneNum);
		
		String defaultExchangeId = "";
		AccountDao accountDao = new AccountDao(db);
		
		// The default account's exchange id is read from its fax slot and stays empty when there
		// is no default account.
		ContactBase defaultAccount = accountDao.getDefaultAccount();
		
		if (defaultAccount != null) {
			defaultExchangeId = defaultAccount.getFax();
		}
		
		// The query runs outside the try, so its failure reaches the caller; only row reading is
		// caught.
		Cursor cursor = 
			db.query(
					"T_Contact",
					"cId,cName,cPinyin,cExchangeId,cTopDeptId,cDeptId,cSmsNumber,cSex," +
					"cPosition,cLockOrder,cOrder,cAccount,cLastLogTime," +
					"cTelNumber1,cTelNumber2,cTelNumber3,cTelNumber4,cTelNumber5,cTelNumber6", phoneClause);

		try {
			if(cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					Contacts contacts = new Contacts();
					String dyrectoryNumber = cursor.getString(cursor.getColumnIndex(ContactColumn.cSmsNumber.toString()));
					String[] telNumbers = {
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber1.toString())),
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber2.toString())),
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber3.toString())),
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber4.toString())),
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber5.toString())),
							cursor.getString(cursor.getColumnIndex(ContactColumn.cTelNumber6.toString()))
					};
					// The SMS slot gets the SMS number or, when empty, cTelNumber1.
					if (TextUtils.isEmpty(dyrectoryNumber)) {
						dyrectoryNumber = telNumbers[0];
					}
					
					contacts.setName(cursor.getString(cursor.getColumnIndex(ContactColumn.cId.toString())));//联系人Id
					contacts.setCompany(cursor.getString(cursor.getColumnIndex(ContactColumn.cName.toString())));//联系人姓名
					contacts.setTitle(cursor.getString(cursor.getColumnIndex(ContactColumn.cPinyin.toString())));//联系人姓名拼音
					
					contacts.setMobile(cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString())));//  交换机Id
					contacts.setFax(cursor.getString(cursor.getColumnIndex(ContactColumn.cTopDeptId.toString())));//部门顶级Id
					contacts.setEmail(cursor.getString(cursor.getColumnIndex(ContactColumn.cDeptId.toString())));//部门Id
					contacts.setPager(dyrectoryNumber);//  短信猫号
					contacts.setDepartment(cursor.getString(cursor.getColumnIndex(ContactColumn.cSex.toString())));//性别
					contacts.setPhone(cursor.getString(cursor.getColumnIndex(ContactColumn.cPosition.toString())));//职位名称
					// Lock order goes into the order slot and cOrder into the count slot, both as
					// ints, for the comparator to use.
					contacts.setOrder(cursor.getInt(cursor.getColumnIndex(ContactColumn.cLockOrder.toString())));//锁定排序值
					contacts.setCount(cursor.getInt(cursor.getColumnIndex(ContactColumn.cOrder.toString())));//在部门下的顺序
					
					contacts.setGroupName(cursor.getString(cursor.getColumnIndex(ContactColumn.cAccount.toString())));//交换机账号
					contacts.setPhotoUri(cursor.getString(cursor.getColumnIndex(ContactColumn.cLastLogTime.toString())));//最后一次拨打时间
					
					ContactItem contactItem = new ContactItem(this);
					contactItem.contacts = contacts;
					
					// 记录匹配的号码，完全相同的号码优先
					for(String telNumber : telNumbers){
						// A number counts as matching when either one ends with the other; an
						// exact match sets the key and stops, otherwise the last suffix match
						// wins. Example: searching 01012345678 with tel1 12345678 and tel2
						// 01012345678 gives key tel2. Every row returned matched a full or local
						// form in buildPhoneClause, so at least one column sets a key.
						if(!TextUtils.isEmpty(telNumber) && (phoneNum.endsWith(telNumber) || telNumber.endsWith(phoneNum))){
							if(!telNumber.equals(phoneNum)){
								contactItem.key = telNumber;
							}
							else{
								contactItem.key = telNumber;
								break;
							}
						}
					}
					contactList.add(contactItem);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		// Sorting an empty list is harmless; the final check then returns null.
		Collections.sort(contactList, new DeptOrderComparator(this, defaultExchangeId, phoneNum));
		return contactList.size() > 0 ? contactList.get(0).contacts : null;
	}
	
	/**
	 * Groups the contacts matching a number, with or without area code, into a map from exchange
	 * id to the set of their top department ids.
	 */
	public Map mapExchangeTopDepts(String phoneNum){
		Map<String, Set<String>> contactList = new HashMap<String, Set<String>>();
		String phoneClause = buildPhoneClause(phoneNum);
		
		Cursor cursor = db.query("T_Contact", "cExchangeId,cTopDeptId",
								 phoneClause);
		try {
			// A do-while after moveToFirst visits every row, the first included.
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				do {
					String exchangeId = cursor.getString(cursor.getColumnIndex(ContactColumn.cExchangeId.toString()));
					String topDeptId = cursor.getString(cursor.getColumnIndex(ContactColumn.cTopDeptId.toString()));
					// The set removes repeats, e.g. rows (e1,t1), (e1,t2), (e1,t1), (e2,t3) give
					// e1 to {t1,t2} and e2 to {t3}.
					if(!contactList.containsKey(exchangeId)){
						Set<String> values = new HashSet<String>();
						values.add(topDeptId);

						contactList.put(exchangeId, values);
					}
					else{
						Set<String> values = contactList.get(exchangeId);
						values.add(topDeptId);
					}
				} while (cursor.moveToNext());
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			// On failure the partly filled map is cleared, so callers get an empty map rather than
			// a partial one.
			contactList.clear();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return contactList;
	}
}
