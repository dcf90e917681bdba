/*
 * Lets the user browse exchanges, their department tree and contacts, tick exchanges, departments
 * or single contacts, and turn the ticks into four parallel static lists of contact id, name,
 * pinyin and SMS number. currentBinding describes the level on screen, and refreshList copies its
 * Data into listItems, which the adapter draws. Ticks live in exchangeNodes, deptNodes and
 * contactNodes, keyed by id; opening a ticked exchange or department also ticks the rows it shows.
 * rebuildNodes flattens the ticks into flatNodes, and collectSelectedData expands them through the
 * database and reports to handler, so startLoad must have created handler first.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class MultiChooseExchangeContacts extends SimCheckActivity{
	/**
	 * Describes the level on screen. BindType 1000 is the exchange list, 1001 the top departments
	 * of ExchangeId and 1002 the children of DeptId; Name is the title and Data the rows. Each
	 * bind method clears and refills it, and goBack and dispatchKeyEvent read BindType to step up.
	 */
	HashMap currentBinding = new HashMap();
	/**
	 * The same list object is handed to the adapter in onCreate, so refreshList changes the rows
	 * by refilling this list in place.
	 */
	ArrayList listItems = new ArrayList();
	
	/**
	 * Ticked exchanges keyed by exchange id. Each value holds exactly ExchangeId and Name, and
	 * that size of 2 is how flatNodes code recognises an exchange node.
	 */
	HashMap exchangeNodes = new HashMap();
	/**
	 * Ticked departments keyed by dept id, each with four entries (DeptId, ParentId, ExchangeId,
	 * Name); ParentId is "" for a top-level department. Keying by id keeps a department from being
	 * added twice.
	 */
	HashMap deptNodes = new HashMap();
	/**
	 * Ticked contacts keyed by contact id, each with seven entries (ContactId, ParentId,
	 * ExchangeId, Name, Pinyin, Sex, Mobile); the count 7 marks them in flatNodes.
	 */
	HashMap contactNodes = new HashMap();
	/**
	 * Rebuilt from the three maps by rebuildNodes. Node kind is read only from map size (2, 4 or
	 * 7), so adding a key to any node map would change how that node is handled.
	 */
	private ArrayList flatNodes = new ArrayList();
	/**
	 * Scratch list shared by pruneDeptNodes, removeExchangeNodes, collectExchangeDeptIds and
	 * applyRemovals; rebuildNodes clears it once per department it prunes.
	 */
	ArrayList deptIdsToRemove = new ArrayList();
	/**
	 * Filled by collectExchangeDeptIds and read by applyRemovals; it is cleared only in onCreate
	 * and onDestroy.
	 */
	ArrayList contactIdsToRemove = new ArrayList();
	
	/**
	 * Result of collectSelectedData: four static lists appended in step, so index i of each
	 * describes the same contact. Being static, they are shared by every instance; onCreate clears
	 * them, onDestroy does not.
	 */
	public static ArrayList contactIds = new ArrayList();
	public static ArrayList contactNames = new ArrayList();
	public static ArrayList contactPinyins = new ArrayList();
	public static ArrayList contactMobiles = new ArrayList();
	
	ProgressDialog progressDialog = null;
	private Handler handler = null;
	private ConfigDao settings;
	/**
	 * Read from config in onCreate. The value 1 makes department and contact queries read the Hot
	 * views; any other value reads the tables, ordered by their order column and then their PK
	 * column.
	 */
	private int deptOrderType;
	
	private Titlebar titlebar = null;
	private ListView listView = null;
	private ExchangeContactsAdapter adapter = null;
	private Button showButton = null;

	private void startLoad(){
		// The last two arguments make the dialog indeterminate and not cancelable, so it stays up
		// until other code dismisses it.
		progressDialog = ProgressDialog.show(this, getString(R.string.multi_choose_exchangecontacts_title), getString(R.string.multi_choose_exchangecontacts_tips_wait), true, false);
		// Created before the thread starts, because collectSelectedData posts its result message
		// to this handler.
		handler = new ExchangeContactsHandler(this);
    	ExchangeContactsLoadThread dealExchangeContactsActivityWaittingRunable = new ExchangeContactsLoadThread(this,"Thread_DealData");
    	dealExchangeContactsActivityWaittingRunable.start(); 	
	}
	
	void onCommandClick(View v){
		startLoad();
	}

	//收集某电信局下所有联系人
	private void collectExchangeContacts(String exchangeId){
		// Reads every contact of the exchange, whatever its department, in cOrder order. Only rows
		// with a non-empty cSmsNumber are kept.
		Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Contact", "cId,cName,cPinyin,cPosition,cSmsNumber", "cExchangeId=" + "'" + exchangeId + "'", "cOrder asc");
		if (c.getCount() > 0){
			String cId = "";
			String cName = "";
			String cPosition = "";
			String cPinyin = "";
			String cSmsNumber = "";
			c.moveToFirst();
			while (!c.isAfterLast()) {
				cId = c.getString(c.getColumnIndex("cId"));
				cName = c.getString(c.getColumnIndex("cName"));
				cPosition = c.getString(c.getColumnIndex("cPosition"));
				// A position is appended in brackets: name "Zhang" with position "Clerk" becomes
				// "Zhang (Clerk)".
				if (!cPosition.equals("")){
					cName = cName + " (" + cPosition + ")";
				}
				cPinyin = c.getString(c.getColumnIndex("cPinyin"));
				cSmsNumber = c.getString(c.getColumnIndex("cSmsNumber"));
				
				//只有有短信号码的才能进入群发结果集
				if (!cSmsNumber.equals("")){
					// All four lists get one entry per kept contact, which keeps them
					// index-aligned.
					contactIds.add(cId);
					contactNames.add(cName);
					contactPinyins.add(cPinyin);
					contactMobiles.add(cSmsNumber);
				}
				c.moveToNext();
			}
		}
		c.close();
	}

	
	//收集某部门下所有联系人
	private void collectDeptContacts(String exchangeId, String deptId){
		// Takes the department's own contacts first, then recurses into each child department
		// found in T_Dept, so the whole subtree is gathered depth first. A department with no
		// children ends the recursion.
		Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Contact", "cId,cName,cPinyin,cPosition,cSmsNumber", "cExchangeId=" + "'" + exchangeId + "'" + " and cDeptId=" + "'" + deptId + "'", "cOrder asc");
		if (c.getCount() > 0){
			String cId = "";
			String cName = "";
			String cPosition = "";
			String cPinyin = "";
			String cSmsNumber = "";
			c.moveToFirst();
			while (!c.isAfterLast()) {
				cId = c.getString(c.getColumnIndex("cId"));
				cName = c.getString(c.getColumnIndex("cName"));
				cPosition = c.getString(c.getColumnIndex("cPosition"));
				if (!cPosition.equals("")){
					cName = cName + " (" + cPosition + ")";
				}
				cPinyin = c.getString(c.getColumnIndex("cPinyin"));
				cSmsNumber = c.getString(c.getColumnIndex("cSmsNumber"));
				
				//只有有短信号码的才能进入群发结果集
				if (!cSmsNumber.equals("")){
					contactIds.add(cId);
					contactNames.add(cName);
					contactPinyins.add(cPinyin);
					contactMobiles.add(cSmsNumber);
				}
				c.moveToNext();
			}	
		}
		c.close();
		
		// The children are read only after the first cursor is closed. Each recursive call opens
		// its own cursors.
		c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dId", "dExchangeId=" + "'" + exchangeId + "'" + " and dParentDeptId=" + "'" + deptId + "'", "dOrder asc");
		if (c.getCount() > 0){
			String dId = "";
			c.moveToFirst();
			while (!c.isAfterLast()) {
				dId = c.getString(c.getColumnIndex("dId"));
				collectDeptContacts(exchangeId,dId);
				c.moveToNext();
			}
		}
		c.close();
	}
	
	/**
	 * Uses the values cached in a seven-entry contact node, so no query runs. A node with an empty
	 * Mobile is skipped, as in the database walks.
	 */
	private void collectContact(HashMap treeNode){
		String contactId = treeNode.get("ContactId").toString();
		String contactName = treeNode.get("Name").toString();
		String contactPinyin = treeNode.get("Pinyin").toString();
		String contactMobile = treeNode.get("Mobile").toString();
		if (!contactMobile.equals("")){
			contactIds.add(contactId);
			contactNames.add(contactName);
			contactPinyins.add(contactPinyin);
			contactMobiles.add(contactMobile);
		}	
	}
	
	//从结果集中剔除某电信局下、属于待删部门的联系人节点
	private void removeExchangeNodes(String exchangeId){
		// For every id in deptIdsToRemove, drops from flatNodes each contact node of exchangeId
		// whose ParentId equals that id; exchange and department nodes stay. The iterator's remove
		// allows deleting while walking flatNodes.
		HashMap treeNode = null;
		for (Object deptIdToRemove : deptIdsToRemove){
			for (Iterator iter = flatNodes.iterator(); iter.hasNext();) { 
				treeNode = (HashMap) iter.next();
				if (treeNode.size() == 7){ //如果是联系人节点
					if (treeNode.get("ExchangeId").toString().equals(exchangeId)){
						if (treeNode.get("ParentId").toString().equals(deptIdToRemove)){
							iter.remove();
						}
					}
				}
			}
		}
	}
	
	//从结果集中剔除指定电信局-部门下的所有部门不包括自己(节点)
	private void pruneDeptNodes(String exchangeId, String deptId){
		// Removes from flatNodes every department of exchangeId whose ParentId is deptId, then
		// recurses on each removed id. The whole subtree below deptId goes, but deptId itself
		// stays. Child ids are gathered first and recursed into after the loop, so no nested walk
		// runs while this iterator is open.
		HashMap treeNode = null;
		ArrayList childDeptIds = new ArrayList();
		for (Iterator iter = flatNodes.iterator(); iter.hasNext();) { 
			treeNode = (HashMap) iter.next();
			if (treeNode.size() == 4){ //如果是部门节点
				if (treeNode.get("ExchangeId").toString().equals(exchangeId)){
					if (treeNode.get("ParentId").toString().equals(deptId)){
						iter.remove();
						//继续往下剔除子部门
						childDeptIds.add(treeNode.get("DeptId").toString());
					}
				}
				// This check sits outside the parent match, so the DeptId of every department node
				// visited is recorded once, whether or not it was removed.
				if (!deptIdsToRemove.contains(treeNode.get("DeptId").toString())){
					deptIdsToRemove.add(treeNode.get("DeptId").toString());
				}
			}
		}
		for (Object childDeptId : childDeptIds){
			pruneDeptNodes(exchangeId, childDeptId.toString());
		}
		
	}
	
	/**
	 * Starts from empty result lists, so each call replaces the previous result. For example, if
	 * flatNodes holds one exchange node and one contact node from another exchange, every contact
	 * of that exchange that has an SMS number is added, plus the single contact if its Mobile is
	 * non-empty.
	 */
	final void collectSelectedData(){
		Bundle data = new Bundle();
		Message msg = new Message();
		try{
			contactIds.clear();
			contactNames.clear();
			contactPinyins.clear();
			contactMobiles.clear();
			// Runs the same flattening as the show menu, so ticks already covered by a ticked
			// ancestor are not expanded twice.
			rebuildNodes();
			HashMap treeNode = null;
			for (Iterator iter = flatNodes.iterator(); iter.hasNext();) { 
				treeNode = (HashMap) iter.next();
				// Node kind comes from map size: 7 is a contact, 2 an exchange, 4 a department.
				if (treeNode.size() == 7){
					collectContact(treeNode);
				}
				else if (treeNode.size() == 2){
					collectExchangeContacts(treeNode.get("ExchangeId").toString());
				}				
				else if(treeNode.size() == 4){
					collectDeptContacts(treeNode.get("ExchangeId").toString(),treeNode.get("DeptId").toString());
				}
			}
			// Each collect method appends to all four lists together, so their sizes stay equal.
			// Code 2001 is sent with no data; code 2000 carries a message under the key error.
			if (contactMobiles.size() == contactIds.size() || contactMobiles.size() == contactNames.size() || contactMobiles.size() == contactPinyins.size()){
				msg.what = 2001;
				handler.sendMessage(msg);
			}
			else{
				data.putString("error", getString(R.string.multi_choose_exchangecontacts_message_error02));
		    	msg.setData(data);
		    	msg.what = 2000;
		    	handler.sendMessage(msg);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
			// Any exception, including a database error, becomes a 2000 message with the general
			// error text, provided handler is set.
			data.putString("error", getString(R.string.multi_choose_exchangecontacts_message_error01));
	    	msg.setData(data);
	    	msg.what = 2000;
	    	handler.sendMessage(msg);
		}	
	}
	
	/**
	 * Shows the top-level departments (empty dParentDeptId) of one exchange. If there are none,
	 * the method returns before touching currentBinding, so the screen stays where it was.
	 */
	final void bindExchangeDepts(String exchangeId){
		String whereString = "dExchangeId" + "='" + exchangeId + "'" + " and " + "dParentDeptId" + "=''";
		
		Cursor c = null;
		switch(deptOrderType){
		case 1:
			// The Hot view query has no order clause, so rows come in whatever order the view
			// returns them.
			c = ExchangeApp.getInstance().getDatabase().rawQuery("select dId,dName,dContactsCount from V_Dept_Hot" + " where " + whereString);
			break;
		default:
			c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dId,dName,dContactsCount", whereString, "dOrder asc,dPK asc");
			break;
		}
		
		if (c.getCount() == 0){
			c.close();
			return;
		}
		
		HashMap binding = new HashMap();
		
		currentBinding.clear();
    	currentBinding.put("BindType",1001);
    	
    	currentBinding.put("ExchangeId", exchangeId);
    	// The exchange row is assumed to exist, since its name is read right after moveToFirst.
    	Cursor ce = ExchangeApp.getInstance().getDatabase().query("T_Exchange", "eName", "eId" + "=" + "'" + exchangeId + "'", null);
    	ce.moveToFirst();
    	currentBinding.put("Name", ce.getString(ce.getColumnIndex("eName")));
    	ce.close();
    	
    	ArrayList dataItems = new ArrayList();
		c.moveToFirst(); 
		while (!c.isAfterLast()) 
		{ 
			binding = new HashMap();
			binding.put("Type", 1002);
			binding.put("Id", c.getString(c.getColumnIndex("dId")));
			binding.put("ParentId", "");
			binding.put("ExchangeId", exchangeId);
			binding.put("Name", c.getString(c.getColumnIndex("dName")));
			binding.put("Count", c.getInt(c.getColumnIndex("dContactsCount")));
			dataItems.add(binding);
			
			//将属于当前电信局的部门节点添加到结果集（仅添加当前电信局的一级部门）
			if (exchangeNodes.containsKey(exchangeId)){
				if (!deptNodes.containsKey(c.getString(c.getColumnIndex("dId")))){
					HashMap deptNode = new HashMap();
					deptNode.put("DeptId", c.getString(c.getColumnIndex("dId")));
					deptNode.put("ParentId", "");
					deptNode.put("ExchangeId", exchangeId);
					deptNode.put("Name", c.getString(c.getColumnIndex("dName")));
					deptNodes.put(c.getString(c.getColumnIndex("dId")), deptNode);
				}
			}
			
			c.moveToNext(); 
		} 
		currentBinding.put("Data",dataItems);
		// refreshList only reads the maps built above, so it can run before the cursor is closed.
		refreshList();
		c.close();
	}
	
	/**
	 * Shows the child departments of deptId, followed by its contacts. The early return needs both
	 * to be empty, so a department that has contacts but no subdepartments still opens.
	 */
	final void bindDeptLevel(String exchangeId, String deptId){
		String whereString = "";
		whereString = "dExchangeId" + "='" + exchangeId + "'" + " and " + "dParentDeptId" + "='" + deptId + "'";
		
		Cursor c = null;
		switch(deptOrderType){
		case 1:
			c = ExchangeApp.getInstance().getDatabase().rawQuery("select dId,dName,dContactsCount from V_Dept_Hot" + " where " + whereString);
			break;
		default:
			c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dId,dName,dContactsCount", whereString, "dOrder asc,dPK asc");
			break;
		}
		
		// Runs before the title query, and may already add contact nodes when deptId is ticked.
		ArrayList contacts = queryContacts(exchangeId,deptId);
		
		if (c.getCount() == 0 && contacts.size() == 0){
			c.close();
			return;
		}
		
		HashMap binding = new HashMap();
		
		currentBinding.clear();
    	currentBinding.put("BindType",1002);
    	
    	currentBinding.put("ExchangeId", exchangeId);
    	currentBinding.put("DeptId", deptId);
    	Cursor cd = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dName", "dId" + "=" + "'" + deptId + "'", null);
    	cd.moveToFirst();
    	currentBinding.put("Name", cd.getString(cd.getColumnIndex("dName")));
    	cd.close();

    	ArrayList dataItems = new ArrayList();
		if (c.getCount() > 0){
			c.moveToFirst(); 
			while (!c.isAfterLast()) 
			{ 
				binding = new HashMap();
				binding.put("Type", 1002);
				binding.put("Id", c.getString(c.getColumnIndex("dId")));
				binding.put("ParentId", deptId);
				binding.put("ExchangeId", exchangeId);
				binding.put("Name", c.getString(c.getColumnIndex("dName")));
				binding.put("Count", c.getInt(c.getColumnIndex("dContactsCount")));
				dataItems.add(binding);
				
				//将属于当前选中部门的部门节点添加到结果集（仅仅是添加当前选中部门的一级子部门）
				if (deptNodes.containsKey(deptId)){
					if (!deptNodes.containsKey(c.getString(c.getColumnIndex("dId")))){
						HashMap deptNode = new HashMap();
						deptNode.put("DeptId", c.getString(c.getColumnIndex("dId")));
						deptNode.put("ParentId", deptId);
						deptNode.put("ExchangeId", exchangeId);
						deptNode.put("Name", c.getString(c.getColumnIndex("dName")));
						deptNodes.put(c.getString(c.getColumnIndex("dId")), deptNode);
					}
				}
				
				c.moveToNext(); 
			}
		}
		if (contacts.size() > 0){
			// Contacts follow the departments in the row list; each row's Type (1002 or 1003)
			// tells the two kinds apart.
			dataItems.addAll(contacts);
		}
		currentBinding.put("Data",dataItems);
		refreshList();
		c.close();
	}
	
	/**
	 * Builds Type 1003 rows for the contacts directly in deptId and returns them, or an empty list
	 * when there are none. When deptId is ticked, it also gives each contact a seven-entry node so
	 * the contact shows as ticked.
	 */
	private ArrayList queryContacts(String exchangeId,String deptId){
		ArrayList listChildren = new ArrayList();
		String whereString = "cExchangeId" + "='" + exchangeId + "'" + " and " + "cDeptId" + "='" + deptId + "'";
 		
		Cursor c = null;
		switch(deptOrderType){
		case 1:
			c = ExchangeApp.getInstance().getDatabase().rawQuery("select cId,cName,cPinyin,cSex,cPosition,cSmsNumber from V_Exchange_Contacts_Hot" + " where " + whereString);
			break;
		default:
			c = ExchangeApp.getInstance().getDatabase().query("T_Contact", "cId,cName,cPinyin,cSex,cPosition,cSmsNumber", whereString, "cOrder asc,cPK asc");
			break;
		}
		
		if (c.getCount() == 0){
			c.close();
			return listChildren;
		}
		c.moveToFirst(); 
		while (!c.isAfterLast()) 
		{ 
			HashMap binding = new HashMap();
			binding.put("Type", 1003);
			binding.put("Id", c.getString(c.getColumnIndex("cId")));
			binding.put("ParentId", deptId);
			binding.put("ExchangeId", exchangeId);
			String name = c.getString(c.getColumnIndex("cName"));
			String position = c.getString(c.getColumnIndex("cPosition"));
			if (!position.equals("")){
				name = name + " (" + position + ")";
			}
			binding.put("Name", name);
			binding.put("Pinyin", c.getString(c.getColumnIndex("cPinyin")));
			binding.put("Sex", c.getString(c.getColumnIndex("cSex")));
			binding.put("Mobile", c.getString(c.getColumnIndex("cSmsNumber")));
			listChildren.add(binding);
			
			//将属于当前选中部门的联系人添加到结果集
			if (deptNodes.containsKey(deptId)){
				if (!contactNodes.containsKey(c.getString(c.getColumnIndex("cId")))){
					HashMap contactNode = new HashMap();
					contactNode.put("ContactId", c.getString(c.getColumnIndex("cId")));
					contactNode.put("ParentId", deptId);
					contactNode.put("ExchangeId", exchangeId);
					contactNode.put("Name", name);
					contactNode.put("Pinyin", c.getString(c.getColumnIndex("cPinyin")));
					contactNode.put("Sex", c.getString(c.getColumnIndex("cSex")));
					contactNode.put("Mobile", c.getString(c.getColumnIndex("cSmsNumber")));
					contactNodes.put(c.getString(c.getColumnIndex("cId")), contactNode);
				}
			}
			
			c.moveToNext(); 
		} 
		c.close();
		
		return listChildren;
	}
	
	/**
	 * Refills flatNodes with exchanges, then departments, then contacts, each group in HashMap
	 * order. It then drops every department and contact node of a ticked exchange, since
	 * collecting the exchange already takes all of its contacts. For example, with exchange E
	 * ticked and department D and contact C of E also ticked, only E is left.
	 */
	private void rebuildNodes(){
		flatNodes.clear();
		for(Iterator iter = exchangeNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) exchangeNodes.get(key);
			flatNodes.add(value);
		}
		for(Iterator iter = deptNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) deptNodes.get(key);
			flatNodes.add(value);
		}
		for(Iterator iter = contactNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) contactNodes.get(key);
			flatNodes.add(value);
		}
		
		HashMap treeNode = null;
		for(Iterator iter = exchangeNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			for (Iterator iter_in = flatNodes.iterator(); iter_in.hasNext();) { 
				treeNode = (HashMap) iter_in.next();
				//凡是存在有电信局节点，则该电信的下的部门，联系人剔除
				if (treeNode.get("ExchangeId").toString().equals(key.toString()) && treeNode.size() != 2){
					iter_in.remove();
				}
			}
		}
		
		// For departments of unticked exchanges, the departments below each ticked one are pruned,
		// along with matching contacts. collectDeptContacts already walks a department's whole
		// subtree.
		for(Iterator iter = deptNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) deptNodes.get(key);
			//部门所属电信局如果未被选中，则该部门的下的部门，联系人全部剔除
			if (!exchangeNodes.containsKey(value.get("ExchangeId").toString())){
				// Cleared before each department, so each pass starts with only the ids gathered
				// for that department.
				deptIdsToRemove.clear();  //首先收集需要删除的目标部门
				pruneDeptNodes(value.get("ExchangeId").toString(), key.toString()); //从当前键所属电信局下遍历移除
				removeExchangeNodes(value.get("ExchangeId").toString()); //移除根据部门集合移除对应的联系人
			}
		}
	}
	
	/**
	 * Unticks the ancestors of deptId by walking up ParentId links. Each ticked ancestor
	 * department is removed, and at the top the exchange is removed; selectDept ticks a parent
	 * once all its children are ticked. deptId itself is left for the caller, and the walk stops
	 * at the first department missing from deptNodes. Example: with E, top department A and its
	 * child B all ticked, removeDeptChain(B) recurses to A, which removes E; then A is removed.
	 */
	final void removeDeptChain(String deptId){
		if (deptNodes.containsKey(deptId)){
			HashMap deptNode = (HashMap) deptNodes.get(deptId);
			if (deptNode.get("ParentId").toString().equals("")){
				if (exchangeNodes.containsKey(deptNode.get("ExchangeId"))){
					exchangeNodes.remove(deptNode.get("ExchangeId"));
				}
			}else{
				removeDeptChain(deptNode.get("ParentId").toString());
				if (deptNodes.containsKey(deptNode.get("ParentId"))){
					deptNodes.remove(deptNode.get("ParentId"));
				}
			}			
		}
	}
	
	/**
	 * Steps one level up from currentBinding. At the exchange list, nothing happens.
	 */
	final void goBack(){
		if (currentBinding == null || currentBinding.size() <= 0)
			return;
		
		String dId = "";
		String exchangeId = "";
		String parentId = "";
		
		switch(Integer.valueOf(String.valueOf(currentBinding.get("BindType")))){
		case 1000:
			//无上一级
			break;
		case 1001:
			bindExchanges();
			break;
		case 1002:
			exchangeId = String.valueOf(currentBinding.get("ExchangeId"));
			dId = String.valueOf(currentBinding.get("DeptId"));
			// The parent is read from the database, not from deptNodes, so this also works for
			// unticked departments. An empty parent leads back to the exchange's top list.
			Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dParentDeptId", "dId" + "=" + "'" + dId + "'", null);
			if (c.getCount() > 0){
				c.moveToFirst();
				parentId = c.getString(c.getColumnIndex("dParentDeptId"));
				c.close();
				if (parentId.equals(""))
					bindExchangeDepts(exchangeId);
				else
					bindDeptLevel(exchangeId, parentId);
			}
			break;
		}
	}
	
	/**
	 * Queues for removal every ticked department and contact whose ExchangeId equals the argument;
	 * nothing is removed until applyRemovals runs. The queues are not cleared first, so ids queued
	 * earlier remain.
	 */
	final void collectExchangeDeptIds(String deptId){
		for(Iterator iter = deptNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) deptNodes.get(key);
			if (value.get("ExchangeId").toString().equals(deptId)){
				deptIdsToRemove.add(key.toString());
			}
		}
		for(Iterator iter = contactNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap value = (HashMap) contactNodes.get(key);
			if (value.get("ExchangeId").toString().equals(deptId)){
				contactIdsToRemove.add(key.toString());
			}
		}
	}
	
	/**
	 * Unticks everything under deptId using the database tree. Each child department is removed
	 * from deptNodes and recursed into; then contacts of exchangeId whose ParentId is deptId are
	 * removed. deptId's own node stays. An empty cursor ends the loop at once, since isAfterLast
	 * is true when there are no rows.
	 */
	final void removeDeptTree(String exchangeId,String deptId){
		Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dId", "dExchangeId" + "=" + "'" + exchangeId + "'" + " and " + "dParentDeptId" + "=" + "'" + deptId + "'", "dOrder asc");
		c.moveToFirst(); 
		while (!c.isAfterLast()) 
		{ 
			String dId = c.getString(c.getColumnIndex("dId"));
			if (deptNodes.containsKey(dId)){
				deptNodes.remove(dId);
			}
			removeDeptTree(exchangeId, dId);
			c.moveToNext(); 
		} 
		c.close();
		
		//处理联系人节点
		for(Iterator iter = contactNodes.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			HashMap contactNode = (HashMap) contactNodes.get(key);
			if (contactNode.get("ExchangeId").toString().equals(exchangeId)){
				if (contactNode.get("ParentId").toString().equals(deptId)){
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Lists all exchanges in eOrder order as Type 1001 rows with their contact counts. With no
	 * exchanges, the current view is kept. The selection maps are not touched.
	 */
	private void bindExchanges(){
		Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Exchange", "eId,eName,eExchangeNumber,eContactsCount", null, "eOrder asc");
		if (c.getCount() == 0){
			c.close();
			return;
		}
		HashMap binding = new HashMap();
		
		currentBinding.clear();
    	currentBinding.put("BindType",1000);
    	currentBinding.put("Name",getString(R.string.multi_choose_exchangecontacts_title));
    	
    	ArrayList dataItems = new ArrayList();
		c.moveToFirst(); 
		while (!c.isAfterLast()) 
		{ 
			binding = new HashMap();
			binding.put("Type", 1001);
			binding.put("Id", c.getString(c.getColumnIndex("eId")));
			binding.put("Name", c.getString(c.getColumnIndex("eName")));
			binding.put("Count", c.getInt(c.getColumnIndex("eContactsCount")));
			dataItems.add(binding);
			c.moveToNext(); 
		} 
		currentBinding.put("Data",dataItems);
		refreshList();
		c.close();
	}
	
	/**
	 * Ticks a department, or the exchange when deptId is "". Before adding the node, it counts the
	 * ticked siblings; if this department completes the set, it first ticks the parent by
	 * recursing, which can climb up to the exchange. Example: parent P has 3 children and 2 are
	 * ticked, so cnt is 3 and totalSelect is 2; since 3 equals 2 + 1, selectDept(exchangeId, P)
	 * runs.
	 */
	final void selectDept(String exchangeId,String deptId){
		if (!deptId.equals("")){
			Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dParentDeptId", "dExchangeId" + "=" + "'" + exchangeId + "'" + " and " + "dId" + "=" + "'" + deptId + "'", null);
			if (c.getCount() > 0){
				c.moveToFirst();
				String parentId = c.getString(c.getColumnIndex("dParentDeptId"));
				c.close();
				// Counts every department that shares deptId's parent, deptId included.
				Cursor cc = ExchangeApp.getInstance().getDatabase().query("T_Dept", "count(dId) cnt", "dExchangeId" + "=" + "'" + exchangeId + "'" + " and " + "dParentDeptId" + "=" + "'" + parentId + "'", null);	
				if (cc.getCount() > 0){
					cc.moveToFirst();
					int cnt = cc.getInt(cc.getColumnIndex("cnt"));
					cc.close();
					Cursor ql = ExchangeApp.getInstance().getDatabase().query("T_Dept", "dName", "dId" + "=" + "'" + deptId + "'", null);
					if (ql.getCount() > 0){
						ql.moveToFirst();
						String parentName = ql.getString(ql.getColumnIndex("dName"));
						ql.close();
						//验证同级部门内已选中的数量
						int totalSelect = 0;
						for (Object key : deptNodes.keySet()) { 
							HashMap deptNode = (HashMap) deptNodes.get(key);
							if (deptNode.get("ExchangeId").toString().equals(exchangeId)){
								if (deptNode.get("ParentId").toString().equals(parentId)){
									totalSelect++;
								}
							}
						}
						//选中最后一个部门后，上级部门变成选中状态
						if (cnt == totalSelect + 1){
							selectDept(exchangeId,parentId);
						}
						if (!deptNodes.containsKey(deptId)){
							HashMap deptNode = new HashMap();
							deptNode.put("DeptId", deptId);
							deptNode.put("ParentId", parentId);
							deptNode.put("ExchangeId", exchangeId);
							// The name stored is deptId's own name, as read by the ql query.
							deptNode.put("Name", parentName);
							deptNodes.put(deptId, deptNode); //根据部门ID作为键，这样可以防止多次向结果集中添加重复的部门
						}
					}
				}
			}
		}else{
			//电信局节点只添加一次
			if (!exchangeNodes.containsKey(exchangeId)){
				// The exchange row is assumed to exist, since its name is read right after
				// moveToFirst.
				Cursor c = ExchangeApp.getInstance().getDatabase().query("T_Exchange", "eName", "eId" + "=" + "'" + exchangeId + "'", null);
				c.moveToFirst();
				HashMap exchangeNode = new HashMap();
				exchangeNode.put("ExchangeId", exchangeId);
				exchangeNode.put("Name", c.getString(c.getColumnIndex("eName")));
				exchangeNodes.put(exchangeId, exchangeNode); //根据电信局ID作为键，这样可以防止多次向结果集中添加重复的电信局
				c.close();
			}
		}
	}
	
	/**
	 * Takes the title and rows from currentBinding. Data must already be set, because its list is
	 * copied into listItems before the adapter is told to redraw.
	 */
	void refreshList(){
		String pageName = String.valueOf(currentBinding.get("Name"));
		titlebar.setText(pageName);
		
    	listItems.clear();
    	listItems.addAll((ArrayList) currentBinding.get("Data"));
    	adapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes the queued ids from the maps. The queues are not cleared here, and removing an id
	 * that is no longer present does nothing.
	 */
	final void applyRemovals(){
		for (Object deptId : deptIdsToRemove){
			deptNodes.remove(deptId);
		}
		for (Object contactId : contactIdsToRemove){
			contactNodes.remove(contactId);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back pressed below the exchange level goes up one level and consumes the key. At the top
		// level, or before anything is bound, the default handling runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (currentBinding.size() > 0 && Integer.valueOf(String.valueOf(currentBinding.get("BindType"))) != 1000){
				goBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState){  
        try{
        	super.onCreate(savedInstanceState);  
        	setContentView(R.layout.multi_choose_exchangecontacts);
        	
            // Clears instance and static state, so a new screen starts with no ticks and empty
            // results.
            currentBinding.clear();
            listItems.clear();
            
            exchangeNodes.clear();
            deptNodes.clear();
            contactNodes.clear();
            flatNodes.clear();
    		deptIdsToRemove.clear();
    		contactIdsToRemove.clear();
    		
    		contactIds.clear();
    		contactNames.clear();
    		contactPinyins.clear();
    		contactMobiles.clear();
    		
    		//读取全局设置
			settings = new ConfigDao(ExchangeApp.getInstance().getDatabase());
			// parseInt throws if the stored value is not a number; the catch below then prints the
			// trace, and the rest of the setup is skipped.
			deptOrderType = Integer.parseInt(settings.getValue(ConfigKey.DeptOrderType));

    		titlebar = (Titlebar) findViewById(R.id.multi_choose_exchangecontacts_titlebar);
    		titlebar.setText(getString(R.string.multi_choose_exchangecontacts_title));
    		titlebar.requestFocus();
    		titlebar.setCommandOnClickListener(new ExchangeContactsClickListener(this));
    		titlebar.setBackOnClickListener(new ExchangeContactsBackListener(this));
    		
    		listView = (ListView)findViewById(R.id.multi_choose_exchangecontacts_listview);  
    		// The adapter gets listItems, the same list that refreshList refills.
    		adapter = new ExchangeContactsAdapter(this, this, listItems);  

    		listView.setAdapter(adapter); 
    		listView.setOnItemClickListener(new ExchangeContactsItemClickListener(this));
    		
    		showButton = (Button)findViewById(R.id.multi_choose_exchangecontacts_btn_show);
    		// The show button's context menu lists the current ticks; onCreateContextMenu builds
    		// it.
    		registerForContextMenu(showButton);
    		
    		bindExchanges();
        }catch(Exception ex){ 
        	ex.printStackTrace(); 
        } 
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// flatNodes is rebuilt each time the menu opens, so ticks covered by a ticked ancestor are
		// not listed. With nothing ticked, a toast is shown and no items are added.
		if (v == showButton) {
			rebuildNodes();
			if (flatNodes.size() <= 0){
				Toast noSelectToast = Toast.makeText(this, getString(R.string.multi_choose_exchangecontacts_tips_noselect), Toast.LENGTH_SHORT);
				noSelectToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				noSelectToast.show();
			}
			else{
				menu.setHeaderTitle(getString(R.string.multi_choose_exchangecontacts_menu_show));
				HashMap treeNode = null;
				for (Iterator iter = flatNodes.iterator(); iter.hasNext();) { 
					treeNode = (HashMap) iter.next();
					// Menu items carry only the node name; no id is attached to them.
					menu.add(treeNode.get("Name").toString());
				}
			}
		}
	}  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opt_multi_choose_exchangecontacts, menu);
		return result;
	}
	
	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
	        // Only instance maps and lists are cleared. The static result lists keep their
	        // contents after the activity is destroyed.
	        currentBinding.clear();
	        listItems.clear();
	        
	        exchangeNodes.clear();
	        deptNodes.clear();
	        contactNodes.clear();
	        flatNodes.clear();
			deptIdsToRemove.clear();
			contactIdsToRemove.clear();
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Jumps to the exchange list without clearing any ticks.
		case R.id.opt_multi_choose_exchangecontacts_top:
			bindExchanges();
			break;
		case R.id.opt_multi_choose_exchangecontacts_show:
			showButton.showContextMenu();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public void onResume(){ 
        try{
        	super.onResume();
            // Redraws the level already bound, which shows any tick changes made since the last
            // draw.
            if (currentBinding != null && currentBinding.size() > 0){
            	refreshList();
            }
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }
}
