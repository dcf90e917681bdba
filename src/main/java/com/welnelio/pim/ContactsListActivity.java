/*
 * Shows the contacts stored for one group, whose id and name arrive as intent extras, and lets the
 * user filter them, open one, add device contacts, remove contacts or rename the group. onCreate
 * wires an empty adapter and the listeners. onResume re-reads the group name and starts
 * ContactsLoadTask with the group id, so the list reloads whenever the screen returns from the
 * delete or rename screens opened from the menu. buildContactItems turns stored group-map rows
 * into list rows that carry a source icon.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupContactsMapColumn;
import com.welnelio.pim.dao.GroupContactsMapDao;
import com.welnelio.pim.dao.GroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsListActivity extends SimCheckActivity {
	/**
	 * Reads the group-to-contact mapping rows from the app database that buildContactItems turns
	 * into list rows.
	 */
	GroupContactsMapDao contactManager;
	ContactQueryHelper contactsQuery;
	ContactListAdapter adapter;
	private String groupId;
	private GroupDao groupManager;
	private Titlebar titlebar;
	ProgressDialog progressDialog;
	private EditText filterText;
	/**
	 * Key under which each row map carries its icon Drawable.
	 */
	private final String headImgKey = "headImg";
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pim_contacts_list);
		this.groupId = getIntent().getStringExtra(
				GroupColumn.gId.toString());
		titlebar = (Titlebar) this
				.findViewById(R.id.pim_contacts_list_titlebar);
		titlebar.setText(getIntent().getStringExtra(
				GroupColumn.gGroupName.toString()));
		contactManager = new GroupContactsMapDao(app.getDatabase());
		contactsQuery = new ContactQueryHelper(getContentResolver());
		groupManager = new GroupDao(app.getDatabase());
		// 初始列表内容
		listView = (ListView) findViewById(R.id.contacts_list_listview);
		// Starts with no data; rows arrive from the load task started in onResume.
		adapter = new ContactListAdapter(this, this, null,
				R.layout.pim_contacts_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		titlebar.setCommandText("添加");
		titlebar.setCommandOnClickListener(new OpenDeviceContactsListener(this));
		// 返回
		titlebar.setBackOnClickListener(new ListCloseListener(this));
		filterText = (EditText) findViewById(R.id.contacts_list_filter_text);
		filterText.addTextChangedListener(new ContactSearchWatcher(this));
	}

	/**
	 * A field initializer runs during construction, so this listener already exists when onCreate
	 * attaches it to the list.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(
			this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids Menu.FIRST and Menu.FIRST + 1 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, 1, "移除联系人").setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "编辑分组名").setIcon(
				android.R.drawable.ic_menu_edit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = null;
		switch (item.getItemId()) {
		// Both target screens receive only the group id, under the gId extra key.
		case Menu.FIRST:
			i = new Intent(this, DeleteContactsActivity.class);
			i.putExtra(GroupColumn.gId.toString(), groupId);
			startActivity(i);
			break;
		case Menu.FIRST + 1:
			i = new Intent(this, EidtGroupNameActivity.class);
			i.putExtra(GroupColumn.gId.toString(), groupId);
			startActivity(i);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onResume() {
		super.onResume();
		// The title comes from the database rather than the intent, so a name changed in the
		// rename screen shows on return.
		titlebar.setText(groupManager.getGroup(groupId).getName());
		new ContactsLoadTask(this).execute(groupId);
	}

	/**
	 * Copies each DAO row into a new HashMap before adding the icon, so the DAO's own maps are
	 * left unchanged. An empty result gives an empty list. Every row must have a non-null
	 * gcmPhoneSource, because toString is called on it.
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
				// Case-insensitive match: "C" or "c" gives the CDMA icon and "G" or "g" the GSM
				// icon; any other value keeps the phone icon.
				if (m.get(GroupContactsMapColumn.gcmPhoneSource.toString())
						.toString().equalsIgnoreCase("C")) {
					face = settingsManager.getThemeDrawables().getCdmaIcon();
				} else if (m
						.get(GroupContactsMapColumn.gcmPhoneSource.toString())
						.toString().equalsIgnoreCase("G")) {
					face = settingsManager.getThemeDrawables().getGsmIcon();
				}
				m.put(headImgKey, face);
				clist.add(m);
			}
		}
		return clist;
	}

}
