/*
 * Lets the user tick contacts of one group for removal. onCreate reads the group id from the
 * intent and hands it to GroupMembersLoadTask, with the list adapter starting empty.
 * buildContactItems supplies rows with a source icon and an unchecked flag. The select-all box,
 * item clicks, the remove command, the back button and the filter box each get a helper listener
 * that holds this activity.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupContactsMapColumn;
import com.welnelio.pim.dao.GroupContactsMapDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeleteContactsActivity extends SimCheckActivity {

	DeleteContactsAdapter adapter;
	GroupContactsMapDao contactManager;
	ProgressDialog progressDialog;
	CheckBox selectAllBox;
	/**
	 * Per-row selection flag; every row built here starts with it false.
	 */
	private final String checkedKey = "is_chk";
	private final String headImgKey = "headImg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pim_contacts_delete_from_group);
		contactManager = new GroupContactsMapDao(app.getDatabase());
		ListView listView = (ListView) findViewById(R.id.contacts_delete_from_group_listveiw);
		// No data yet; the load task fills it.
		adapter = new DeleteContactsAdapter(this, this, null,
				R.layout.pim_contacts_delete_from_group_listview_item);
		listView.setAdapter(adapter);
		// The load task runs with the gId extra from the launching intent, which
		// ContactsListActivity sets from its group.
		new GroupMembersLoadTask(this).execute(getIntent().getStringExtra(
				GroupColumn.gId.toString()));
		listView.setOnItemClickListener(new DeleteItemClickListener(this));
		selectAllBox = (CheckBox) findViewById(R.id.contacts_delete_from_group_title_selectall);
		selectAllBox.setOnClickListener(new SelectAllClickListener(this));
		Titlebar titlebar = (Titlebar) findViewById(R.id.pim_contacts_delete_from_group_titlebar);
		titlebar.setText("移除联系人");
		titlebar.setCommandText("移除");
		titlebar.setCommandOnClickListener(new DeleteClickListener(this));
		// 返回
		titlebar.setBackOnClickListener(new DeleteCloseListener(this));
		EditText filterText = (EditText) findViewById(R.id.contacts_delete_from_group_filter_text);
		filterText.addTextChangedListener(new DeleteSearchWatcher(this));
	}

	/**
	 * Same row building as the group list screen, plus the unchecked flag. Each DAO row is copied
	 * into a fresh HashMap, so the flags and icons never touch the DAO's maps. An empty group
	 * gives an empty list, and a null gcmPhoneSource makes toString throw.
	 */
	public List buildContactItems(String groupId) {
		List clist = new ArrayList();
		List l = contactManager.getGroupContacts(groupId);
		if (l.size() > 0) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				Map m = new HashMap();
				m.putAll((Map) it.next());
				Drawable face = settingsManager.getThemeDrawables().getPhoneIcon();
				// "C" picks the CDMA icon and "G" the GSM icon, ignoring case; anything else keeps
				// the phone icon.
				if (m.get(GroupContactsMapColumn.gcmPhoneSource.toString())
						.toString().equalsIgnoreCase("C")) {
					face = settingsManager.getThemeDrawables().getCdmaIcon();
				} else if (m
						.get(GroupContactsMapColumn.gcmPhoneSource.toString())
						.toString().equalsIgnoreCase("G")) {
					face = settingsManager.getThemeDrawables().getGsmIcon();
				}
				m.put(headImgKey, face);
				m.put(checkedKey, false);
				clist.add(m);
			}
		}
		return clist;
	}

	/**
	 * Shows text as a short toast on this activity.
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
