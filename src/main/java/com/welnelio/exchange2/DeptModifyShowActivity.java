/*
 * Shows the department changes reported for one or more exchanges as a flat list that can be
 * expanded, and builds the SQL that removes deleted departments. onCreate reads a JSON array from
 * the DeptModifyInfo extra. parseModifyInfo turns each element into a DeptNode holding up to three
 * DeptGroup objects (add, update, delete) and then starts a RefreshDeptTask. modifyItems is the
 * shared tree, and buildFlatList turns it into flatItems, the row sequence of nodes, group headers
 * and expanded items. The count helpers read the same tree, while buildDeleteSql walks the
 * department table through DeptDao.
 */
package com.welnelio.exchange2;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptModifyShowActivity extends SimCheckActivity {
	Handler handler;
	private ExchangeDao deptStore;

	private ListView listView;
	DeptModifyAdapter adapter;
	private String modifyInfo = null;
	/**
	 * One DeptNode per element of the JSON array. It is null when the extra is absent or parsing
	 * failed; the count helpers then catch the resulting exception and return 0.
	 */
	List modifyItems = null;
	/**
	 * Collects the deptid value of every delete entry across all exchanges. Entries added before a
	 * later parse failure stay here.
	 */
	List deletedDeptIds = new ArrayList();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deptmodifyshow);
		this.deptStore = new ExchangeDao(app.getDatabase());
		// The handler is bound to the main looper, so the messages it receives are handled on the
		// UI thread.
		handler = new DeptModifyHandler(this, getMainLooper());

		modifyInfo = this.getIntent().getStringExtra("DeptModifyInfo");
		// Without the extra nothing is parsed, modifyItems stays null and no refresh task is
		// started.
		if (modifyInfo != null)
			parseModifyInfo();

		listView = (ListView) findViewById(R.id.deptmodifyshow_list);
		adapter = new DeptModifyAdapter(this, this);
		listView.setAdapter(adapter);

		Button cancelButton = (Button) findViewById(R.id.deptmodifyshow_cancel);
		cancelButton.setOnClickListener(new CloseClickListener3(this));
		Button okButton = (Button) findViewById(R.id.deptmodifyshow_ok);
		okButton.setOnClickListener(new SaveClickListener(this));
	}

	private void parseModifyInfo() {
		try {
			JSONArray exchangeArray = new JSONArray(modifyInfo);
			modifyItems = new ArrayList();
			for (int i = 0; i < exchangeArray.length(); i++) {
				JSONObject exObj = (JSONObject) exchangeArray.get(i);
				DeptNode exNode = new DeptNode(this);
				exNode.deptId = exObj.getString("id");
				// The node's display name is the phone field of the stored exchange record, looked
				// up by the element's id.
				exNode.deptName = deptStore.getExchange(exNode.deptId).getPhone();

				// add
				try {
					JSONObject dObj = exObj.getJSONObject("add");
					JSONArray arr = dObj.getJSONArray("dept");
					exNode.addGroup = new DeptGroup(this);
					// changeType 0 marks the add group, 1 the update group and 2 the delete group.
					// Groups start collapsed, so buildFlatList shows only their headers.
					exNode.addGroup.changeType = 0;
					exNode.addGroup.expanded = false;
					exNode.addGroup.items = new ArrayList();
					for (int k = 0; k < arr.length(); k++) {
						JSONObject dtObj = arr.getJSONObject(k);
						DeptChange dt = new DeptChange(this);
						dt.deptId = dtObj.getString("topdeptid");
						dt.deptName = dtObj.getString("deptid");
						dt.oldPath = dtObj.getString("fullname");
						exNode.addGroup.items.add(dt);
					}
				} catch (JSONException e) {
				}

				// change
				try {
					JSONObject dObj = exObj.getJSONObject("update");
					JSONArray arr = dObj.getJSONArray("dept");
					exNode.changeGroup = new DeptGroup(this);
					exNode.changeGroup.changeType = 1;
					exNode.changeGroup.expanded = false;
					exNode.changeGroup.items = new ArrayList();
					for (int k = 0; k < arr.length(); k++) {
						JSONObject dtObj = arr.getJSONObject(k);
						DeptChange dt = new DeptChange(this);
						dt.deptId = dtObj.getString("topdeptid");
						dt.deptName = dtObj.getString("deptid");
						dt.oldPath = dtObj.getString("fullname");
						dt.newPath = dtObj.getString("oldfullname");
						exNode.changeGroup.items.add(dt);
					}
				} catch (JSONException e) {
				}

				// delete
				try {
					JSONObject dObj = exObj.getJSONObject("delete");
					JSONArray arr = dObj.getJSONArray("dept");
					exNode.deleteGroup = new DeptGroup(this);
					exNode.deleteGroup.changeType = 2;
					exNode.deleteGroup.expanded = false;
					exNode.deleteGroup.items = new ArrayList();
					for (int k = 0; k < arr.length(); k++) {
						JSONObject dtObj = arr.getJSONObject(k);
						DeptChange dt = new DeptChange(this);
						dt.deptId = dtObj.getString("topdeptid");
						dt.deptName = dtObj.getString("deptid");
						dt.oldPath = dtObj.getString("fullname");
						exNode.deleteGroup.items.add(dt);
						// Only delete entries feed deletedDeptIds.
						deletedDeptIds.add(dt.deptName);
					}
				} catch (JSONException e) {
				}

				modifyItems.add(exNode);
			}
			// The task starts only after every element has parsed, and it receives this activity
			// as its single parameter.
			RefreshDeptTask task = new RefreshDeptTask(this);
			if (task.getStatus() != AsyncTask.Status.RUNNING) {
				Object[] params = { this };
				task.execute(params);
			}
		} catch (Exception e) {
			// Any other failure, such as malformed top-level JSON, drops the whole tree, and the
			// refresh task is not started.
			e.printStackTrace();
			modifyItems = null;
		}
	}

	/**
	 * The row sequence rebuilt by buildFlatList; it is null whenever modifyItems is null.
	 */
	List flatItems = new ArrayList();
	/**
	 * Emits each node, then each of its non-null group headers in add, update, delete order, and a
	 * group's items only while that group is expanded. Example: one node with an expanded add
	 * group of 2 items and a collapsed delete group of 3 gives 5 rows: node, add header, 2 items,
	 * delete header.
	 */
	final void buildFlatList() {
		if (modifyItems == null) {
			flatItems = null;
			return;
		}
		// Reuses the existing list object so a reference held elsewhere sees the new rows; the
		// list is recreated only after a null tree.
		if (flatItems == null)
			flatItems = new ArrayList();
		else
			flatItems.clear();

		for (Iterator iter = modifyItems.iterator(); iter.hasNext();) {
			DeptNode exNode = (DeptNode) iter.next();
			flatItems.add(exNode);
			// add
			if (exNode.addGroup != null) {
				flatItems.add(exNode.addGroup);
				if (exNode.addGroup.expanded && exNode.addGroup.items != null) {
					for (Iterator itemIterator = exNode.addGroup.items.iterator(); itemIterator.hasNext();) {
						DeptChange d = (DeptChange) itemIterator.next();
						flatItems.add(d);
					}
				}
			}

			// change
			if (exNode.changeGroup != null) {
				flatItems.add(exNode.changeGroup);
				if (exNode.changeGroup.expanded
						&& exNode.changeGroup.items != null) {
					for (Iterator itemIterator = exNode.changeGroup.items.iterator(); itemIterator
							.hasNext();) {
						DeptChange d = (DeptChange) itemIterator.next();
						flatItems.add(d);
					}
				}
			}

			// delete
			if (exNode.deleteGroup != null) {
				flatItems.add(exNode.deleteGroup);
				if (exNode.deleteGroup.expanded
						&& exNode.deleteGroup.items != null) {
					for (Iterator itemIterator = exNode.deleteGroup.items.iterator(); itemIterator
							.hasNext();) {
						DeptChange d = (DeptChange) itemIterator.next();
						flatItems.add(d);
					}
				}
			}
		}
	}
	
	/**
	 * Sums the add and update items of the first node whose id matches; deletions are counted by
	 * getDeleteCount instead. Returns 0 for an unknown id or a null tree.
	 */
	final int getChangeCount(String deptId) {
		int ret = 0;
		
		try {
			for (Iterator iter = modifyItems.iterator(); iter.hasNext();) {
				DeptNode exNode = (DeptNode) iter.next();
				if (exNode.deptId.equals(deptId)) {
					if (exNode.addGroup != null && exNode.addGroup.items != null)
						ret += exNode.addGroup.items.size();
					
					if (exNode.changeGroup != null && exNode.changeGroup.items != null)
						ret += exNode.changeGroup.items.size();
					
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Totals the delete items over all nodes, for example 2 and 3 in two exchanges give 5.
	 */
	final int getDeleteCount() {
		int ret = 0;
		
		try {
			for (Iterator iter = modifyItems.iterator(); iter.hasNext();) {
				DeptNode exNode = (DeptNode) iter.next();
				if (exNode.deleteGroup != null && exNode.deleteGroup.items != null)
					ret += exNode.deleteGroup.items.size();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Recurses into each id from getDescendantIds, then emits the statements for the department
	 * itself. For example, A with leaf children B and C yields two statements each for B, C and A.
	 */
	final List buildDeleteSql(DeptDao deptDao, String deptId) {
		List sqls = new ArrayList();
		List subIds = deptDao.getDescendantIds(deptId);
		if (subIds.size() > 0) {
			for (Iterator subIdIterator = subIds.iterator(); subIdIterator.hasNext();) {
				String subId = (String) subIdIterator.next();					
				sqls.addAll(buildDeleteSql(deptDao, subId));
			}	
		}
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the id
		// is always compared as a string literal.
		String quotedId = DatabaseUtils.sqlEscapeString(deptId);
		sqls.add("DELETE from T_Dept where dId=" + quotedId);
		sqls.add("DELETE from T_Contact where cDeptId=" + quotedId);
		
		return sqls;
	}
}
