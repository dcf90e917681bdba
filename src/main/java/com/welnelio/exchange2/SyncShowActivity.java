/*
 * Previews sync changes in three groups (added, modified, deleted) from lists and counts passed in
 * the intent. onResume copies the lists, adds a "...等N人" line when the count is larger than the
 * list, and builds itemList of header ("Tip") and row ("Item") maps. refreshList then shows all
 * headers plus the rows of each group whose show flag is true. Cancel, OK and list-click listeners
 * are bound on each resume.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncShowActivity extends SimCheckActivity {

	private List addList;
	private List modifyList;
	private List deleteList;
	/**
	 * Three counts in add, modify, delete order, kept package-visible. It is reset to zeros when
	 * the extra is missing or has another size.
	 */
	List countList;

	/**
	 * A group's rows are listed only while its flag is true. All three start false, so the first
	 * list shows only headers.
	 */
	boolean showAdd = false;
	boolean showModify = false;
	boolean showDelete = false;

	Bundle extras;

	private ArrayList itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncshow);

	}

	/**
	 * Each resume rebuilds from fresh copies of the intent lists, so the summary line is added to
	 * a new copy and never accumulates.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = this.getIntent();
		addList = new ArrayList(intent.getStringArrayListExtra("SyncShow_AddList"));
		modifyList = new ArrayList(intent.getStringArrayListExtra("SyncShow_ModifyList"));
		deleteList = new ArrayList(intent.getStringArrayListExtra("SyncShow_DeleteList"));
		// 3元数组
		countList = intent
				.getIntegerArrayListExtra("SyncShow_CountList_A_M_D");

		// Falling back to three zeros means no summary line is added to any group.
		if (countList == null || countList.size() != 3) {
			countList = new ArrayList();
			countList.add(0);
			countList.add(0);
			countList.add(0);
		}

		int addCount = (Integer) countList.get(0);
		// With 10 names and a count of 25, "...等25人" becomes the 11th entry.
		if (addList.size() < addCount) {
			addList.add("...等" + addCount + "人");
		}
		int modifyCount = (Integer) countList.get(1);
		if (modifyList.size() < modifyCount) {
			modifyList.add("...等" + modifyCount + "人");
		}
		int deleteCount = (Integer) countList.get(2);
		if (deleteList.size() < deleteCount) {
			deleteList.add("...等" + deleteCount + "人");
		}

		extras = intent.getExtras();

		buildItems();
		bindListeners();
	}

	/**
	 * A group whose list is empty gets neither a header nor rows. The full item list is kept so
	 * refreshList can filter it again without rebuilding.
	 */
	private void buildItems() {
		itemList = new ArrayList();
		{
			if (addList != null && addList.size() > 0) {
				HashMap map = new HashMap();
				map.put("Type", "Tip");
				map.put("Group", "Add");
				map.put("Text", getString(R.string.syncshow_add));
				itemList.add(map);

				for (int i = 0; i < addList.size(); i++) {
					String item = (String) addList.get(i);
					map = new HashMap();
					map.put("Type", "Item");
					map.put("Group", "Add");
					map.put("Text", item);
					itemList.add(map);
				}
			}

			if (modifyList != null && modifyList.size() > 0) {
				HashMap map = new HashMap();
				map.put("Type", "Tip");
				map.put("Group", "Modify");
				map.put("Text", getString(R.string.syncshow_modify));
				itemList.add(map);

				for (int i = 0; i < modifyList.size(); i++) {
					String item = (String) modifyList.get(i);
					map = new HashMap();
					map.put("Type", "Item");
					map.put("Group", "Modify");
					map.put("Text", item);
					itemList.add(map);
				}
			}

			if (deleteList != null && deleteList.size() > 0) {
				HashMap map = new HashMap();
				map.put("Type", "Tip");
				map.put("Group", "Delete");
				map.put("Text", getString(R.string.syncshow_delete));
				itemList.add(map);

				for (int i = 0; i < deleteList.size(); i++) {
					String item = (String) deleteList.get(i);
					map = new HashMap();
					map.put("Type", "Item");
					map.put("Group", "Delete");
					map.put("Text", item);
					itemList.add(map);
				}
			}

			refreshList();
		}
	}

	/**
	 * Builds a new adapter from itemList on each call. Headers always pass, and rows pass by group
	 * flag. With only showModify true, the list is the three headers plus the modify rows.
	 */
	final void refreshList() {
		ArrayList adapterList = new ArrayList();

		for (int i = 0; i < itemList.size(); i++) {
			HashMap map = (HashMap) itemList.get(i);

			if (((String) map.get("Type"))
					.equalsIgnoreCase("Tip")) {
				adapterList.add(map);

			} else if (((String) map.get("Type"))
					.equalsIgnoreCase("Item")) {
				if (((String) map.get("Group"))
						.equalsIgnoreCase("Add")
						&& showAdd == true) {
					adapterList.add(map);
				}
				if (((String) map.get("Group"))
						.equalsIgnoreCase("Modify")
						&& showModify == true) {
					adapterList.add(map);
				}
				if (((String) map.get("Group"))
						.equalsIgnoreCase("Delete")
						&& showDelete == true) {
					adapterList.add(map);
				}
			}
		}
		SyncShowAdapter adapter = new SyncShowAdapter(this, this, adapterList);
		ListView list = (ListView) this.findViewById(R.id.syncshow_list);
		list.setAdapter(adapter);
	}

	/**
	 * Re-run on each resume, which replaces any listeners set before.
	 */
	private void bindListeners() {
		// 取消按钮
		Button cancelButton = (Button) this.findViewById(R.id.syncshow_cancel);
		cancelButton.setOnClickListener(new CloseSyncShowListener(this));

		// 确定按钮
		Button okButton = (Button) this.findViewById(R.id.syncshow_ok);
		okButton.setOnClickListener(new UpdateContactsClickListener(this));

		// 列表
		ListView list = (ListView) this.findViewById(R.id.syncshow_list);
		list.setOnItemClickListener(new SyncShowItemClickListener(this, list));
	}
}
