/*
 * Lets the user browse a tree read from the app database (exchange centres, nested departments,
 * contacts) and turns the chosen nodes into parallel static contact lists. Each screen is held in
 * bindData and drawn by refreshView, while selections live in exchangeNodes, deptNodes and
 * contactNodes, whose key count (2, 4 or 8) later tells the node kind. addDeptNode and removeNode
 * keep parents and children consistent, and the bind methods copy a selected parent's state onto
 * the children they display. On confirmation startDataLoad begins a background load;
 * buildContactLists prunes the selection through rebuildNodes, expands each node into contacts
 * with a non-empty SMS number, and reports 2000 or 2001 through handler.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MultiChooseCalendarContacts extends SimCheckActivity {

	/*
	 * 用于存放所选联系人的信息
	 */
	public static ArrayList selectedIds = new ArrayList();
	/**
	 * Together with selectedIds above, these lists are appended in the same step by
	 * buildContactLists, so index i in each describes the same contact. Being static they outlive
	 * the activity, which is why onCreate and every build clear them first.
	 */
	public static ArrayList selectedNames = new ArrayList();
	public static ArrayList selectedPinyins = new ArrayList();
	public static ArrayList selectedMobiles = new ArrayList();
	/**
	 * buildContactLists clears this list, but no method here appends to it, so it stays empty
	 * after a build.
	 */
	public static ArrayList selectedRemarks = new ArrayList();
	public static ArrayList selectedSexes = new ArrayList();
	public static ArrayList selectedPositions = new ArrayList();

	/*
	 * 用于保存当前显示的记录信息
	 */
	HashMap bindData = new HashMap();

	/*
	 * 用于保存当前页面的数据列表，用于在List中显示
	 */
	ArrayList listItems = new ArrayList();

	/*
	 * 用于保存交换中心的节点信息，如果Map的Size为2则节点为交换中心节点，Key1为“ExchangeId”，Key2为“Name”
	 */
	HashMap exchangeNodes = new HashMap();

	/*
	 * 用于保存部门的节点信息，如果Map的Size为4则节点为部门节点，Key1为“DeptId”，Key2为“ParentId”，Key3为“ExchangeId”，Key4为“Name”
	 */
	HashMap deptNodes = new HashMap();

	/*
	 * 用于保存联系人的节点信息，如果Map的Size为8则节点为联系人节点，Key1为“ContactId”，Key2为“ParentId”，Key3为“ExchangeId”，Key4为“Name”
	 * ，Key5为“Pinyin”，Key6为“Mobile”，Key7为“Sex”，Key8为“Postion”
	 */
	HashMap contactNodes = new HashMap();

	/*
	 * 该ArrayList包含了所有已选择的节点数据，该列表是从exchangeNodes、deptNodes和contactNodes
	 * 中合的的数据，供获取所有选中数据（[交换中心]、[部门]、[联系人]）时使用
	 */
	private ArrayList nodes = new ArrayList();

	/**
	 * Scratch list of department ids with two uses: rebuildNodes fills it through
	 * collectChildDepts for removeExchangeDepts, and collectExchangeNodeIds fills it for
	 * removeCollectedNodes. Only rebuildNodes, onCreate and onDestroy clear it.
	 */
	ArrayList deptIds = new ArrayList();
	/**
	 * Contact ids gathered by collectExchangeNodeIds and deleted from contactNodes by
	 * removeCollectedNodes; nothing here clears it between those calls, so ids accumulate until
	 * onCreate or onDestroy.
	 */
	ArrayList removedContactIds = new ArrayList();
	/**
	 * Indeterminate, non-cancelable dialog opened by startDataLoad while the contact lists are
	 * built.
	 */
	ProgressDialog progressDialog = null;

	/*
	 * 数据处理线程通过该handler通知处理结果
	 */
	private Handler handler = null;

	// UI objects
	private Titlebar titlebar = null;
	private ListView listView = null;
	/**
	 * Wraps listItems; refreshView changes that same list in place and then notifies the adapter.
	 */
	private ContactListAdapter listAdapter = null;
	/**
	 * Anchor for the context menu listing the current selection; the options menu's show item
	 * opens the same menu.
	 */
	private Button showButton = null;
	/**
	 * Parsed from the DeptOrderType setting in onCreate. With 1, the bind and query methods read
	 * V_Dept_Hot and V_Exchange_Contacts_Hot with no ORDER BY; any other value reads T_Dept and
	 * T_Contact sorted by their order and PK columns.
	 */
	private int orderType;
	private ConfigDao settings;

	/**
	 * Shows a blocking progress dialog and starts the loader thread. handler is assigned before
	 * the thread starts because buildContactLists posts its 2000 or 2001 result through it.
	 */
	@SuppressLint("HandlerLeak")
	void startDataLoad() {
		progressDialog = ProgressDialog.show(this,
				getString(R.string.multi_choose_exchangecontacts_title),
				getString(R.string.multi_choose_exchangecontacts_tips_wait),
				true, false);

		// 接收数据处理线程发来的消息
		handler = new ContactsChooseHandler(this);

		// 创建一个子线程来载入联系人列表（该Thread会在操作结束后向handle发送消息）
		LoadContactsThread loader = new LoadContactsThread(this, "Thread_DealData");
		loader.start();
	}

	/**
	 * Ignores which view was clicked and always starts a fresh load, so each click rebuilds the
	 * static lists from the selection as it stands then.
	 */
	void onButtonClick(View v) {

		/*
		 * 通过OK操作对所选择的联系人进行判断，如果是通过交换中心选择的则需要对其相关的部门和联系人进行ID采集
		 */
		startDataLoad();
	}

	/*
	 * 读取交换中心包含的联系人信息
	 */
	private void loadExchangeContacts(String exchangeId) {
		// Reads every contact of the exchange, whatever its department, in cOrder order. Only rows
		// with a non-empty SMS number go into the six static lists, all appended together so their
		// indexes stay aligned.
		String filters = "cExchangeId='" + exchangeId + "'";
		String sortStr = "cOrder asc";

		Cursor contactCursor = ExchangeApp.getInstance().getDatabase()
				.query(
						"T_Contact",
						"cId,cName,cPinyin,cPosition,cSmsNumber,cSex",
						filters, sortStr);
		if (contactCursor.getCount() > 0) {
			contactCursor.moveToFirst();

			while (contactCursor.isAfterLast() == false) {
				String cId = contactCursor.getString(contactCursor
						.getColumnIndex("cId"));
				String cName = contactCursor.getString(contactCursor
						.getColumnIndex("cName"));
				String cPosition = contactCursor.getString(contactCursor
						.getColumnIndex("cPosition"));
				String cPinyin = contactCursor.getString(contactCursor
						.getColumnIndex("cPinyin"));
				String cSmsNumber = contactCursor.getString(contactCursor
						.getColumnIndex("cSmsNumber"));
				String csex = contactCursor.getString(contactCursor
						.getColumnIndex("cSex"));
				if (!cSmsNumber.equals("")) {
					selectedIds.add(cId);
					selectedNames.add(cName);
					selectedPinyins.add(cPinyin);
					selectedMobiles.add(cSmsNumber);
					selectedSexes.add(csex);
					selectedPositions.add(cPosition);
				}

				contactCursor.moveToNext();
			}
		}
		contactCursor.close();
	}

	/*
	 * 递归读取部门信息中包含的联系人信息
	 */
	private void loadDeptContacts(String exchangeId, String deptId) {
		// Depth-first walk: the contacts of deptId are appended first, then each child department
		// in dOrder order gets the same treatment. Example: for A with children B and C, the
		// output is A's contacts, then B's subtree, then C's subtree. Recursion ends at
		// departments that have no child rows.
		String filters = "cExchangeId=" + "'" + exchangeId + "' and cDeptId='"
				+ deptId + "'";
		String sortStr = "cOrder asc";

		Cursor contactCursor = ExchangeApp.getInstance().getDatabase()
				.query(
						"T_Contact",
						"cId,cName,cPinyin,cPosition,cSmsNumber,cSex",
						filters, sortStr);
		if (contactCursor.getCount() > 0) {
			contactCursor.moveToFirst();

			while (contactCursor.isAfterLast() == false) {
				String cId = contactCursor.getString(contactCursor
						.getColumnIndex("cId"));
				String cName = contactCursor.getString(contactCursor
						.getColumnIndex("cName"));
				String cSex = contactCursor.getString(contactCursor
						.getColumnIndex("cSex"));
				String cPosition = contactCursor.getString(contactCursor
						.getColumnIndex("cPosition"));
				String cPinyin = contactCursor.getString(contactCursor
						.getColumnIndex("cPinyin"));
				String cSmsNumber = contactCursor.getString(contactCursor
						.getColumnIndex("cSmsNumber"));

				if (!cSmsNumber.equalsIgnoreCase("")) {
					selectedIds.add(cId);
					selectedNames.add(cName);
					selectedPinyins.add(cPinyin);
					selectedMobiles.add(cSmsNumber);
					selectedSexes.add(cSex);
					selectedPositions.add(cPosition);
				}

				contactCursor.moveToNext();
			}
		}

		contactCursor.close();

		/*
		 * 读取完当前列表下面的联系人后再递归读取子部门
		 */
		String deptFilters = "dExchangeId='" + exchangeId
				+ "' and dParentDeptId='" + deptId + "'";
		String deptSortStr = "dOrder asc";

		Cursor deptCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
				"dId", deptFilters, deptSortStr);
		if (deptCursor.getCount() > 0) {
			deptCursor.moveToFirst();
			while (deptCursor.isAfterLast() == false) {
				String dId = deptCursor.getString(deptCursor
						.getColumnIndex("dId"));
				loadDeptContacts(exchangeId, dId);
				deptCursor.moveToNext();
			}
		}
		deptCursor.close();

	}

	/**
	 * Copies one contact node (keys as built in queryContacts, including the 'Postion' spelling)
	 * into the static lists. A contact whose Mobile is empty is skipped, so the lists hold only
	 * non-empty numbers.
	 */
	private void addContact(HashMap contactNode) {
		String cId = contactNode.get("ContactId").toString();
		String cName = contactNode.get("Name").toString();
		String cPinyin = contactNode.get("Pinyin").toString();
		String cMobile = contactNode.get("Mobile").toString();
		String cSex = contactNode.get("Sex").toString();
		String cPosition = contactNode.get("Postion").toString();

		if (!cMobile.equals("")) {
			selectedIds.add(cId);
			selectedNames.add(cName);
			selectedPinyins.add(cPinyin);
			selectedMobiles.add(cMobile);
			selectedPositions.add(cPosition);
			selectedSexes.add(cSex);
		}
	}

	/**
	 * Drops from nodes every contact node (8 keys) of this exchange whose ParentId appears in
	 * deptIds, because loadDeptContacts will already produce that contact when it expands the
	 * selected department above it. Makes one full pass over nodes for each id in deptIds.
	 */
	private void removeExchangeDepts(String exchangeId) {

		for (String deptId : (ArrayList<String>) this.deptIds) {
			Iterator it = nodes.iterator();
			while (it.hasNext()) {
				HashMap node = (HashMap) it.next();
				if (node.size() == 8 && node.get("ExchangeId").toString().equals(exchangeId) && node.get("ParentId").toString().equals(deptId)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Iterates over a copy of nodes, so the nodes.remove calls here and in the recursive calls
	 * cannot disturb the loop. A department node of this exchange whose parent is parentId is
	 * removed and its own children are handled recursively. Example: A, its child B and its
	 * grandchild C are all selected; calling for A removes B, the recursion removes C, and A
	 * stays.
	 */
	private void collectChildDepts(String currExchangeId, String parentId) {

		Iterator it = new ArrayList(nodes).iterator();
		while (it.hasNext()) {
			HashMap node = (HashMap) it.next();
			if (node.size() == 4) {
				if (node.get("ExchangeId").toString().equals(currExchangeId) && node.get("ParentId").toString().equals(parentId)) {					
					nodes.remove(node);
					this.collectChildDepts(currExchangeId, node.get("DeptId").toString());
				}
				
				// This runs for every department node seen, matched or not, so deptIds ends up
				// with each selected department present in nodes when the copy was taken, each
				// listed once.
				if(!this.deptIds.contains(node.get("DeptId").toString())){
					this.deptIds.add(node.get("DeptId").toString());
				}
			}
		}
	}
	
	/**
	 * Regenerates the static lists from the current selection and reports to handler: what 2001 on
	 * success, or 2000 with an 'error' string in the bundle. Exchange nodes expand to all their
	 * contacts, department nodes to their whole subtree, and contact nodes to themselves. Any
	 * exception is caught and reported as 2000 with the error01 text instead of propagating.
	 */
	final void buildContactLists() {
		// 通知线程执行结果
		Bundle dataDealResult = new Bundle();
		Message messageToSend = new Message();

		try {
			// 用于存放所选联系人的信息
			selectedIds.clear();
			selectedNames.clear();
			selectedPinyins.clear();
			selectedMobiles.clear();
			selectedRemarks.clear();
			selectedPositions.clear();
			selectedSexes.clear();

			// Pruning first stops an exchange and its own departments or contacts from all being
			// expanded, which would add the same contacts more than once.
			this.rebuildNodes();

			for (HashMap node : (ArrayList<HashMap>) this.nodes) {
				switch (node.size()) {
				case 2:
					loadExchangeContacts(node.get("ExchangeId").toString());
					break;
				case 4:
					loadDeptContacts(node.get("ExchangeId").toString(), node
							.get("DeptId").toString());
					break;
				case 8:
					addContact(node);
					break;
				}
			}

			// The error02 branch is taken only when selectedMobiles differs in size from all three
			// of selectedIds, selectedNames and selectedPinyins at once.
			if (selectedMobiles.size() != selectedIds.size()
					&& selectedMobiles.size() != selectedNames.size()
					&& selectedMobiles.size() != selectedPinyins.size()) {
				dataDealResult.putString("error",
						getString(R.string.multi_choose_exchangecontacts_message_error02));
				messageToSend.setData(dataDealResult);
				messageToSend.what = 2000;

				handler.sendMessage(messageToSend);
				return;
			}

			// 通知线程执行结果
			messageToSend.what = 2001;
			handler.sendMessage(messageToSend);
		} catch (Exception ex) {

			ex.printStackTrace();

			// 通知线程执行结果
			dataDealResult.putString("error",
					getString(R.string.multi_choose_exchangecontacts_message_error01));
			messageToSend.setData(dataDealResult);
			messageToSend.what = 2000;

			handler.sendMessage(messageToSend);
		}
	}

	/**
	 * Shows an exchange's top-level departments as type 1002 items and sets BindType 1001. If the
	 * exchange has no departments, bindData and the list are left unchanged, so the user stays on
	 * the current screen. When the exchange is selected, each top-level department shown is added
	 * to deptNodes, so later bindDept and queryContacts calls carry the selection further down.
	 */
	final void bindExchange(String exchangeId) {
		// Top-level departments are the rows whose dParentDeptId is empty.
		String filters = "dExchangeId='" + exchangeId + "' and dParentDeptId=''";
		Cursor deptCursor;

		switch (this.orderType) {
		case 1:
			deptCursor = ExchangeApp.getInstance().getDatabase()
					.rawQuery("select dId,dName,dContactsCount from V_Dept_Hot where "
							+ filters);
			break;
		default:
			String sortStr = "dOrder asc,dPK asc";
			deptCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
					"dId,dName,dContactsCount", filters, sortStr);
			break;
		}

		/*
		 * 根据模块列表进行绑定，并将当前模块相关信息保存在bindData中
		 */
		if (deptCursor != null && deptCursor.getCount() > 0) {
			bindData.clear();
			bindData.put("BindType", 1001);
			bindData.put("ExchangeId", exchangeId);

			String exchangeFilters = "eId='" + exchangeId + "'";
			Cursor exchangeCursor = ExchangeApp.getInstance().getDatabase().query(
					"T_Exchange", "eName", exchangeFilters, null);
			exchangeCursor.moveToFirst();

			bindData.put("Name", exchangeCursor.getString(exchangeCursor
					.getColumnIndex("eName")));

			exchangeCursor.close();

			ArrayList itemList = new ArrayList();

			deptCursor.moveToFirst();
			while (deptCursor.isAfterLast() == false) {
				HashMap item = new HashMap();
				item.put("Type", 1002);
				item.put("Id", deptCursor.getString(deptCursor
						.getColumnIndex("dId")));
				item.put("ParentId", "");
				item.put("ExchangeId", exchangeId);
				item.put("Name", deptCursor.getString(deptCursor
						.getColumnIndex("dName")));
				item.put("Count", deptCursor.getInt(deptCursor
						.getColumnIndex("dContactsCount")));

				itemList.add(item);

				// 如果当前交换中心在交换中心全选树中已存在，即便是顶层的部门也都自动并入
				if (this.exchangeNodes.containsKey(exchangeId)
						&& !this.deptNodes.containsKey(deptCursor
								.getString(deptCursor.getColumnIndex("dId")))) {
					HashMap deptNode = new HashMap();
					deptNode.put("DeptId", deptCursor.getString(deptCursor
							.getColumnIndex("dId")));
					deptNode.put("ParentId", "");
					deptNode.put("ExchangeId", exchangeId);
					deptNode.put("Name", deptCursor.getString(deptCursor
							.getColumnIndex("dName")));

					this.deptNodes.put(
							deptCursor.getString(deptCursor
									.getColumnIndex("dId")), deptNode);
				}

				deptCursor.moveToNext();
			}

			bindData.put("Data", itemList);

			this.refreshView();
		}

		deptCursor.close();
	}

	/**
	 * Shows a department's child departments (type 1002) followed by its own contacts (type 1003)
	 * and sets BindType 1002. It also stores ExchangeId and DeptId, which navigateBack needs to
	 * move up a level. The screen changes only if there is at least one child or contact. When
	 * currDeptId is selected, each child shown joins deptNodes with ParentId currDeptId, so the
	 * selection spreads one level at a time as the user browses.
	 */
	final void bindDept(String exchangeId, String currDeptId) {
		String filters = "dExchangeId='" + exchangeId
				+ "' and dParentDeptId='" + currDeptId + "'";
		Cursor deptCursor;

		switch (this.orderType) {
		case 1:
			deptCursor = ExchangeApp.getInstance().getDatabase()
					.rawQuery("select dId,dName,dContactsCount from V_Dept_Hot where "
							+ filters);
			break;
		default:
			String sortStr = "dOrder asc,dPK asc";
			deptCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
					"dId,dName,dContactsCount", filters, sortStr);
			break;
		}

		/*
		 * 根据联系人信息进行绑定，并将当前绑定的部门信息保存在bindData中
		 */
		ArrayList contactItems = queryContacts(exchangeId, currDeptId);

		if (deptCursor != null
				&& (deptCursor.getCount() > 0 || contactItems.size() > 0)) {
			bindData.clear();
			bindData.put("BindType", 1002);
			bindData.put("ExchangeId", exchangeId);
			bindData.put("DeptId", currDeptId);

			String nameFilters = "dId='" + currDeptId + "'";
			Cursor currDeptCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
					"dName", nameFilters, null);
			currDeptCursor.moveToFirst();

			bindData.put("Name", currDeptCursor.getString(currDeptCursor
					.getColumnIndex("dName")));

			currDeptCursor.close();

			/*
			 * 根据部门列表进行绑定，并将当前绑定的部门信息保存在bindData中
			 */
			ArrayList sortedList = new ArrayList();

			if (deptCursor.getCount() > 0) {
				deptCursor.moveToFirst();
				while (deptCursor.isAfterLast() == false) {
					HashMap item = new HashMap();
					item.put("Type", 1002);
					item.put("Id", deptCursor.getString(deptCursor
							.getColumnIndex("dId")));
					item.put("ParentId", currDeptId);
					item.put("ExchangeId", exchangeId);
					item.put("Name", deptCursor.getString(deptCursor
							.getColumnIndex("dName")));
					item.put("Count", deptCursor.getInt(deptCursor
							.getColumnIndex("dContactsCount")));

					sortedList.add(item);

					// 如果当前部门在全选树中已存在，其子部门也都自动并入
					if (this.deptNodes.containsKey(currDeptId)
							&& !this.deptNodes.containsKey(deptCursor
									.getString(deptCursor
											.getColumnIndex("dId")))) {
						HashMap deptNode = new HashMap();
						deptNode.put("DeptId", deptCursor.getString(deptCursor
								.getColumnIndex("dId")));
						deptNode.put("ParentId", currDeptId);
						deptNode.put("ExchangeId", exchangeId);
						deptNode.put("Name", deptCursor.getString(deptCursor
								.getColumnIndex("dName")));

						this.deptNodes.put(
								deptCursor.getString(deptCursor
										.getColumnIndex("dId")), deptNode);
					}

					deptCursor.moveToNext();
				}

			}

			if (contactItems.size() > 0) {
				sortedList.addAll(contactItems);
			}

			bindData.put("Data", sortedList);
			this.refreshView();
		}

		deptCursor.close();
	}

	/**
	 * Builds the type 1003 list items for contacts filed directly under deptId, reading the hot
	 * view when orderType is 1. As a side effect, when deptId is selected, each returned contact
	 * not yet in contactNodes is added as an eight-key node, the size that buildContactLists and
	 * rebuildNodes use to recognise contacts.
	 */
	private ArrayList queryContacts(String exchangeId, String deptId) {
		ArrayList contacts = new ArrayList();
		String filters = "cExchangeId='" + exchangeId + "' and cDeptId='"
				+ deptId + "'";

		Cursor contactCursor;

		switch (this.orderType) {
		case 1:
			contactCursor = ExchangeApp.getInstance().getDatabase()
					.rawQuery("select cId,cName,cPinyin,cSex,cPosition,cSmsNumber from V_Exchange_Contacts_Hot where "
							+ filters);
			break;
		default:
			String sortStr = "cOrder asc,cPK asc";
			contactCursor = ExchangeApp.getInstance().getDatabase().query(
					"T_Contact",
					"cId,cName,cPinyin,cSex,cPosition,cSmsNumber", filters,
					sortStr);
			break;
		}

		if (contactCursor != null && contactCursor.getCount() > 0) {
			contactCursor.moveToFirst();

			while (contactCursor.isAfterLast() == false) {
				HashMap item = new HashMap();
				item.put("Type", 1003);
				item.put("Id", contactCursor.getString(contactCursor
						.getColumnIndex("cId")));
				item.put("ParentId", deptId);
				item.put("ExchangeId", exchangeId);

				String currName = contactCursor.getString(contactCursor
						.getColumnIndex("cName"));

				item.put("Name", currName);
				item.put("Pinyin", contactCursor.getString(contactCursor
						.getColumnIndex("cPinyin")));
				item.put("Sex", contactCursor.getString(contactCursor
						.getColumnIndex("cSex")));
				item.put("Postion", contactCursor.getString(contactCursor
						.getColumnIndex("cPosition")));
				item.put("Mobile", contactCursor.getString(contactCursor
						.getColumnIndex("cSmsNumber")));

				contacts.add(item);

				if (this.deptNodes.containsKey(deptId)
						&& !this.contactNodes.containsKey(contactCursor
								.getString(contactCursor.getColumnIndex("cId")))) {
					HashMap contactNode = new HashMap();
					contactNode.put("ContactId", contactCursor
							.getString(contactCursor.getColumnIndex("cId")));
					contactNode.put("ParentId", deptId);
					contactNode.put("ExchangeId", exchangeId);
					contactNode.put("Name", currName);
					contactNode.put("Pinyin", contactCursor
							.getString(contactCursor.getColumnIndex("cPinyin")));
					contactNode.put("Sex", contactCursor
							.getString(contactCursor.getColumnIndex("cSex")));
					contactNode.put("Postion", contactCursor
							.getString(contactCursor
									.getColumnIndex("cPosition")));
					contactNode.put("Mobile", contactCursor
							.getString(contactCursor
									.getColumnIndex("cSmsNumber")));

					this.contactNodes.put(contactCursor.getString(contactCursor
							.getColumnIndex("cId")), contactNode);
				}

				contactCursor.moveToNext();
			}
		}

		contactCursor.close();

		return contacts;
	}

	/**
	 * Flattens the three selection maps into nodes (exchanges, then departments, then contacts)
	 * and prunes entries that a selected ancestor already covers. Example: in an unselected
	 * exchange, with A and its child B selected and contact x under B also selected, nodes ends up
	 * as just [A], and loadDeptContacts on A then reaches B and x.
	 */
	private void rebuildNodes() {
		// 从全部节点树集中抓取已选择数据，记录到ArrayList中
		this.nodes.clear();

		for (Object exchangeKey : exchangeNodes.keySet()) {
			HashMap exchangeNode = (HashMap) exchangeNodes.get(exchangeKey);
			this.nodes.add(exchangeNode);
		}

		for (Object deptKey : this.deptNodes.keySet()) {
			HashMap deptNode = (HashMap) this.deptNodes.get(deptKey);
			this.nodes.add(deptNode);
		}

		for (Object contactKey : this.contactNodes.keySet()) {
			HashMap contactNode = (HashMap) this.contactNodes.get(contactKey);
			this.nodes.add(contactNode);
		}

		// A second pass is needed because the maps above are simply unioned, and an exchange can
		// be selected together with its departments, for instance after bindExchange copies its
		// top-level departments into deptNodes.
		for (Object exchangeKey : exchangeNodes.keySet()) {

			Iterator it = nodes.iterator();
			while (it.hasNext()) {
				HashMap node = (HashMap) it.next();

				/*
				 * 将已选交换中心下的部门节点和联系人节点从nodes中删除
				 */
				if (node.get("ExchangeId").toString().equals(
						exchangeKey.toString())
						&& node.size() != 2) {
					it.remove();
				}
			}
		}

		for (Object deptKey : this.deptNodes.keySet()) {
			HashMap deptNode = (HashMap) this.deptNodes.get(deptKey);
			if (!this.exchangeNodes.containsKey(deptNode.get("ExchangeId")
					.toString())) {
				/*
				 * 预处理
				 */
				this.deptIds.clear();
				this.collectChildDepts(deptNode.get("ExchangeId").toString(),
						deptKey.toString());
				this.removeExchangeDepts(deptNode.get("ExchangeId").toString());
			}
		}
	}

	/**
	 * Clears the selection of every ancestor of a selected department, up to its exchange, but
	 * leaves currDeptId itself in deptNodes. The recursion climbs by ParentId: a top-level
	 * department removes its exchange node, and on the way back each parent is removed from
	 * deptNodes. Example: E > A > B > C all selected; removeNode(C) removes E, then A, then B. It
	 * stops at the first ancestor that is not selected, and does nothing if currDeptId is not
	 * selected.
	 */
	final void removeNode(String currDeptId) {

		if (deptNodes.containsKey(currDeptId)) {
			HashMap currNode = (HashMap) deptNodes.get(currDeptId);

			if (currNode.get("ParentId").toString().equals("")) {
				if (exchangeNodes.containsKey(currNode.get("ExchangeId"))) {
					exchangeNodes.remove(currNode.get("ExchangeId"));
				}
			} else {
				// 表示可能存在以其上级为根的节点树，需要将其根节点逐一全部删除
				this.removeNode(currNode.get("ParentId").toString());

				if (deptNodes.containsKey(currNode.get("ParentId"))) {
					deptNodes.remove(currNode.get("ParentId"));
				}
			}
		}
	}

	/**
	 * Moves up one level based on BindType. 1000 (the exchange list) stays where it is, and 1001
	 * returns to the exchange list. 1002 reads the current department's dParentDeptId and binds
	 * the exchange when that is empty, or the parent department otherwise. If the department row
	 * is not found, nothing is rebound.
	 */
	final void navigateBack() {
		// 如果已存在绑定数据，则根据当前绑定的种类进行相应的操作
		if (bindData != null && bindData.size() > 0) {
			switch (Integer.valueOf(String.valueOf(bindData.get("BindType")))) {
			// 当前列表为交换列表，则不用执行任何操作
			case 1000:
				break;
			// 当前列表为模块列表，则返回到交换中心列表
			case 1001:
				this.bindExchangeList();
				break;
			// 当前列表为部门列表，则返回上一级
			case 1002:
				String returnExchangeId = String.valueOf(bindData
						.get("ExchangeId"));
				// 如果没有上级部门，就返回所属交换中心，否则读取上级部门
				String currDeptId = String.valueOf(bindData.get("DeptId"));
				String filters = "dId='" + currDeptId + "'";
				Cursor parentDeptCursor = ExchangeApp.getInstance().getDatabase()
						.query("T_Dept", "dParentDeptId", filters, null);
				if (parentDeptCursor.getCount() > 0) {
					parentDeptCursor.moveToFirst();
					String parentDeptId = parentDeptCursor
							.getString(parentDeptCursor
									.getColumnIndex("dParentDeptId"));
					parentDeptCursor.close();
					if (parentDeptId.equals("")) {
						this.bindExchange(returnExchangeId);
					} else {
						bindDept(returnExchangeId, parentDeptId);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * First half of a two-step removal. It gathers the keys of all selected departments and
	 * contacts of one exchange, and removeCollectedNodes then deletes them. Collecting first
	 * avoids changing deptNodes or contactNodes while their key sets are being walked by a
	 * for-each loop, which would throw ConcurrentModificationException. Neither list is cleared
	 * here.
	 */
	final void collectExchangeNodeIds(String exchangeId) {
		// 收集交换中心的部门节点
		for (Object deptKey : deptNodes.keySet()) {
			HashMap currNode = (HashMap) deptNodes.get(deptKey);

			if (currNode.get("ExchangeId").toString().equals(exchangeId)) {
				deptIds.add(deptKey.toString());
			}
		}

		// 收集交换中心的联系人节点
		for (Object ContactKey : contactNodes.keySet()) {
			HashMap contactNode = (HashMap) contactNodes.get(ContactKey);

			if (contactNode.get("ExchangeId").toString().equals(exchangeId)) {
				this.removedContactIds.add(ContactKey.toString());
			}
		}
	}

	/**
	 * Deselects everything below currDeptId. Each child department in T_Dept is removed from
	 * deptNodes and its own subtree handled recursively; then contact nodes filed directly under
	 * currDeptId are removed through the key-set iterator. currDeptId's own entry is not touched.
	 * An empty child cursor ends the recursion, because isAfterLast is already true when there are
	 * no rows.
	 */
	final void removeDeptTree(String currExchangeId, String currDeptId) {

		String filters = "dExchangeId='" + currExchangeId
				+ "' and dParentDeptId='" + currDeptId + "'";
		String sortStr = "dOrder asc";
		Cursor contactCursor = ExchangeApp.getInstance().getDatabase()
				.query("T_Dept", "dId", filters, sortStr);
		contactCursor.moveToFirst();
		while (contactCursor.isAfterLast() == false) {
			String deptId = contactCursor.getString(contactCursor
					.getColumnIndex("dId"));
			if (this.deptNodes.containsKey(deptId)) {
				this.deptNodes.remove(deptId);
			}
			// 递归删除以该子部门为根的节点树
			this.removeDeptTree(currExchangeId, deptId);

			contactCursor.moveToNext();
		}
		contactCursor.close();

		Iterator keyIterator = contactNodes.keySet().iterator();
		while (keyIterator.hasNext()) {
			Object key = keyIterator.next();
			HashMap node = (HashMap) contactNodes.get(key);
			if (node.get("ExchangeId").toString().equals(currExchangeId)
					&& node.get("ParentId").toString().equals(currDeptId)) {
				keyIterator.remove();
			}
		}
	}

	/**
	 * Root screen: lists every exchange in eOrder order as a type 1001 item with its
	 * eContactsCount, under BindType 1000 and the default title. With no exchanges, bindData stays
	 * as it was; right after onCreate that means it stays empty and the back key is not
	 * intercepted.
	 */
	private void bindExchangeList() {
		// 根据交换列表进行绑定，并将当前模块信息保存在bindData中
		String sortStr = "eOrder asc";
		Cursor exchangeCursor = ExchangeApp.getInstance().getDatabase().query(
				"T_Exchange", "eId,eName,eExchangeNumber,eContactsCount", null,
				sortStr);

		/*
		 * 根据模块列表进行绑定，并将当前模块相关信息保存在bindData中
		 */
		if (exchangeCursor != null && exchangeCursor.getCount() > 0) {
			bindData.clear();
			bindData.put("BindType", 1000);
			bindData.put("Name",
					getString(R.string.multi_choose_exchangecontacts_title));

			ArrayList itemList = new ArrayList();

			exchangeCursor.moveToFirst();
			while (exchangeCursor.isAfterLast() == false) {
				HashMap item = new HashMap();
				item.put("Type", 1001);
				item.put("Id", exchangeCursor.getString(exchangeCursor
						.getColumnIndex("eId")));
				item.put("Name", exchangeCursor.getString(exchangeCursor
						.getColumnIndex("eName")));
				item.put("Count", exchangeCursor.getInt(exchangeCursor
						.getColumnIndex("eContactsCount")));

				itemList.add(item);
				exchangeCursor.moveToNext();
			}

			bindData.put("Data", itemList);

			this.refreshView();
		}

		exchangeCursor.close();
	}

	/**
	 * Selects a department, or the exchange itself when currDeptId is empty, and selects the
	 * parent too once all of its child departments are selected. It compares the parent's child
	 * count in T_Dept with the number of selected siblings in deptNodes. If this department would
	 * complete the set, the parent is added first through recursion, which can climb all the way
	 * to the exchange. Only departments are counted; contacts directly under the parent play no
	 * part. If the department row is not found, nothing is added.
	 */
	final void addDeptNode(String currExchangeId, String currDeptId) {
		// 如果部门标识为空，则表示该节点是交换中心的节点
		if (!currDeptId.equals("")) {
			/*
			 * 通过部门标识查询部门表中的父级部门ID
			 */
			String filters = "dExchangeId='" + currExchangeId + "' and dId='"
					+ currDeptId + "'";
			Cursor parentCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
					"dParentDeptId", filters, null);

			if (parentCursor.getCount() > 0) {
				parentCursor.moveToFirst();

				String currParentDeptId = parentCursor.getString(parentCursor
						.getColumnIndex("dParentDeptId"));
				parentCursor.close();

				/*
				 * 获取父级部门下所有子部门的数量
				 */
				filters = "dExchangeId='" + currExchangeId
						+ "' and dParentDeptId='" + currParentDeptId + "'";
				Cursor templateDeptCursor = ExchangeApp.getInstance().getDatabase()
						.query("T_Dept", "count(dId) cnt", filters, null);
				if (templateDeptCursor.getCount() > 0) {
					templateDeptCursor.moveToFirst();

					int templateDeptCount = templateDeptCursor.getInt(
							templateDeptCursor.getColumnIndex("cnt"));
					templateDeptCursor.close();

					// 读取当前部门名称
					String nameFilters = "dId='" + currDeptId + "'";
					Cursor nameCursor = ExchangeApp.getInstance().getDatabase().query(
							"T_Dept", "dName", nameFilters, null);

					if (nameCursor.getCount() > 0) {
						nameCursor.moveToFirst();

						String deptName = nameCursor.getString(nameCursor
								.getColumnIndex("dName"));
						nameCursor.close();

						/*
						 * 预先将DeptId数量计算出来，看看当前数量加上1的时候会不会与templateDeptCount相等
						 */
						int deptCount = 0;

						for (Object deptKey : this.deptNodes.keySet()) {
							HashMap currNode = (HashMap) this.deptNodes
									.get(deptKey);
							if (currNode.get("ExchangeId").toString().equals(
									currExchangeId)
									&& currNode.get("ParentId").toString()
											.equals(currParentDeptId)) {
								deptCount++;
							}
						}

						// Example: parent P has 3 child departments and 2 are selected; 3 == 2 +
						// 1, so P is selected before this department is added.
						if (templateDeptCount == (deptCount + 1)) {
							this.addDeptNode(currExchangeId, currParentDeptId);
						}

						if (!this.deptNodes.containsKey(currDeptId)) {
							HashMap deptNode = new HashMap();
							deptNode.put("DeptId", currDeptId);
							deptNode.put("ParentId", currParentDeptId);
							deptNode.put("ExchangeId", currExchangeId);
							deptNode.put("Name", deptName);

							this.deptNodes.put(currDeptId, deptNode);
						}
					}
				}
			}
		} else {
			// The exchange node holds only ExchangeId and Name, the two-key shape that
			// rebuildNodes and buildContactLists test for.
			if (!this.exchangeNodes.containsKey(currExchangeId)) {
				String filters = "eId='" + currExchangeId + "'";
				Cursor exchangeCursor = ExchangeApp.getInstance().getDatabase().query(
						"T_Exchange", "eName", filters, null);

				exchangeCursor.moveToFirst();

				HashMap item = new HashMap();
				item.put("ExchangeId", currExchangeId);
				item.put("Name", exchangeCursor.getString(exchangeCursor
						.getColumnIndex("eName")));

				this.exchangeNodes.put(currExchangeId, item);

				exchangeCursor.close();
			}
		}
	}

	/**
	 * Puts bindData's Name in the title bar and replaces listItems, the list the adapter holds,
	 * with bindData's Data. Every bind method sets both keys before calling this.
	 */
	private void refreshView() {
		String curTitle = String.valueOf(bindData.get("Name"));
		titlebar.setText(curTitle);

		listItems.clear();
		listItems.addAll((ArrayList) bindData.get("Data"));
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Second step after collectExchangeNodeIds: deletes the gathered ids from deptNodes and
	 * contactNodes, leaving both id lists as they were.
	 */
	final void removeCollectedNodes() {
		for (String deptId : (ArrayList<String>) this.deptIds) {
			deptNodes.remove(deptId);
		}

		for (String cId : (ArrayList<String>) this.removedContactIds) {
			contactNodes.remove(cId);
		}
	}

	// 拦截按键消息
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// A back press below the exchange list is consumed and turned into navigateBack; at the
		// root, or before anything is bound, the event goes to the default handling.
		boolean handled;
		/*
		 * 当前列表为交换列表时不拦截返回键，否则返回上一级列表
		 */
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& bindData.size() > 0
				&& Integer.valueOf(String.valueOf(bindData.get("BindType"))) != 1000) {
			this.navigateBack();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(keyEvent);
		}
		
		return handled;
	}

	/**
	 * Resets every selection structure and the static lists, which may still hold an earlier run's
	 * contacts. It then reads the department order setting, wires the title bar, list and show
	 * button, and binds the exchange list as the first screen. Any exception is printed and
	 * swallowed, so later setup steps are skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.multi_choose_exchangecontacts);

			// 用于保存当前显示的记录信息
			bindData.clear();
			// 用于保存当前页面的数据列表，用于在List中显示
			listItems.clear();
			// 清空前部的选择部门列表
			exchangeNodes.clear();
			deptNodes.clear();
			contactNodes.clear();
			nodes.clear();
			deptIds.clear();
			removedContactIds.clear();

			// 用于存放所选联系人的信息
			MultiChooseCalendarContacts.selectedIds.clear();
			MultiChooseCalendarContacts.selectedNames.clear();
			MultiChooseCalendarContacts.selectedPinyins.clear();
			MultiChooseCalendarContacts.selectedMobiles.clear();
			MultiChooseCalendarContacts.selectedSexes.clear();
			MultiChooseCalendarContacts.selectedPositions.clear();

			settings = new ConfigDao(ExchangeApp.getInstance().getDatabase());
			// Integer.parseInt throws on a non-numeric value, which sends control to the catch
			// below before any view is wired.
			this.orderType = Integer.parseInt(settings.getValue(ConfigKey.DeptOrderType));

			// 创建TitleBar
			titlebar = (Titlebar) findViewById(R.id.multi_choose_exchangecontacts_titlebar);
			titlebar.setText(getString(R.string.multi_choose_exchangecontacts_title));
			titlebar.requestFocus();

			// 设置顶部选择功能
			titlebar.setCommandOnClickListener(new ContactsChooseListener(this));
			titlebar.setBackOnClickListener(new ContactsOkListener(this));

			// 创建ListView
			listView = (ListView) findViewById(R.id.multi_choose_exchangecontacts_listview);

			// 创建数据适配器并与listView对象绑定
			listAdapter = new ContactListAdapter(this, this, listItems);
			listView.setAdapter(listAdapter);

			// 用户点击监听
			listView.setOnItemClickListener(new ContactItemClickListener(this));

			// 创建按钮
			showButton = (Button) findViewById(R.id.multi_choose_exchangecontacts_btn_show);
			registerForContextMenu(showButton);

			this.bindExchangeList();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For the show button, prunes the selection with rebuildNodes and adds each remaining node's
	 * Name as a menu item, so a selected exchange appears once rather than with all its
	 * departments. With nothing selected it shows a centred toast and adds no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v == showButton) {
			this.rebuildNodes();

			if (this.nodes.size() <= 0) {

				Toast toast = Toast
						.makeText(
								this,
								getString(R.string.multi_choose_exchangecontacts_tips_noselect),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

			} else {
				menu.setHeaderTitle(getString(R.string.multi_choose_exchangecontacts_menu_show));

				/*
				 * 从nodes中的将已选择数据填入并显示
				 */
				for (HashMap node : (ArrayList<HashMap>) this.nodes) {
					menu.add(node.get("Name").toString());
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = super.onCreateOptionsMenu(menu);
		// 通过MenuInflater类将XML菜单加载到Android应用程序中
		getMenuInflater().inflate(R.menu.opt_multi_choose_exchangecontacts,
				menu);
		return result;
	}

	/**
	 * Clears the instance selection state but not the static selected lists, so the built contact
	 * lists can still be read after the activity is gone.
	 */
	@Override
	protected void onDestroy() {

		try {
			super.onDestroy();

			// 用于保存当前显示的记录信息
			bindData.clear();
			// 用于保存当前页面的数据列表，用于在List中显示
			listItems.clear();
			// 空出前部的选中历史数据记录
			exchangeNodes.clear();
			deptNodes.clear();
			contactNodes.clear();
			nodes.clear();
			deptIds.clear();
			removedContactIds.clear();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// For Menu Implements
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Show opens the selection context menu on showButton, and top jumps straight back to the
		// exchange list; in every case the call still falls through to super.
		switch (item.getItemId()) {
		case R.id.opt_multi_choose_exchangecontacts_show:
			showButton.showContextMenu();
			break;
		case R.id.opt_multi_choose_exchangecontacts_top:
			this.bindExchangeList();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * On return to the activity, redraws the current level from bindData. Nothing is bound if no
	 * bind method has succeeded yet.
	 */
	@Override
	public void onResume() {

		try {
			super.onResume();

			// 如果已存在数据则在Activity重新被激活时直接对数据进行绑定
			if (bindData != null && bindData.size() > 0) {
				this.refreshView();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
