/*
 * Lists device contacts for adding to one group and saves the ticked ones into the group mapping
 * table. onCreate reads the group id and name from the intent and starts LoadContactsTask with the
 * id. loadContacts passes the group's mapped contact ids to the content-provider query, then adds
 * a phone number, an unchecked flag and an icon to each row. saveSelectedContacts turns the ticked
 * rows into PhoneEntry objects and inserts them through the DAO.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupContactsMapDao;
import com.welnelio.pim.model.PhoneEntry;
import com.welnelio.pim.search.PinyinConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceContactsListActivity extends SimCheckActivity {
	private ListView listView;
	private ContactQueryHelper contentQuery;
	private GroupContactsMapDao contactManager;
	private String groupId;
	ContactListAdapter2 adapter;
	/**
	 * Selection flag read back by saveSelectedContacts through Boolean.parseBoolean on its string
	 * form, so both Boolean false and the string "true" work.
	 */
	private final String checkedKey = "is_chk";
	private final String headImgKey = "headImg";
	private EditText filterText;
	ProgressDialog loadDialog;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pim_contacts_add_to_group);
		listView = (ListView) findViewById(R.id.contacts_add_to_group_listveiw);
		progressDialog = new ProgressDialog(this);
		CheckBox selectAllBox = (CheckBox) findViewById(R.id.contacts_add_to_group_title_selectall);
		Titlebar titlebar = (Titlebar) findViewById(R.id.pim_contacts_add_to_group_titlebar);
		titlebar.setText(getIntent().getStringExtra(
				GroupColumn.gGroupName.toString()));
		// Must be a numeric string, because saveSelectedContacts parses it with Integer.parseInt.
		this.groupId = getIntent().getStringExtra(GroupColumn.gId.toString());
		contentQuery = new ContactQueryHelper(getContentResolver());
		contactManager = new GroupContactsMapDao(app.getDatabase());
		adapter = new ContactListAdapter2(this, this, null,
				R.layout.pim_contacts_add_to_group_listitem);
		listView.setAdapter(adapter);
		new LoadContactsTask(this).execute(groupId);
		listView.setOnItemClickListener(new ContactItemClickListener2(this));
		selectAllBox.setOnClickListener(new SelectAllClickListener2(this));
		titlebar.setCommandText("保存");
		titlebar.setCommandOnClickListener(new SaveContactsClickListener(this));
		// 返回
		titlebar.setBackOnClickListener(new CancelClickListener(this));
		filterText = (EditText) findViewById(R.id.contacts_add_to_group_filter_text);
		filterText.addTextChangedListener(new ContactSearchWatcher2(this));
	}

	/**
	 * Returns the count inserted only when insertGroupContacts reports success, and 0 for an empty
	 * input or a failed insert. For example, five rows with two ticked and a successful insert
	 * return 2. With none ticked, an empty list still goes to the DAO, and the result is 0 either
	 * way.
	 */
	public int saveSelectedContacts(List lv) {
		if (lv.size() > 0) {
			List saveList = new ArrayList();
			Iterator it = lv.iterator();
			while (it.hasNext()) {
				Map i = (Map) it.next();
				// Each row must hold a non-null value under checkedKey, or toString throws.
				if (Boolean.parseBoolean(i.get(checkedKey).toString())) {
					PhoneEntry cl = new PhoneEntry();
					// Mapping used for storage: row _id goes into label, display name into number,
					// group id into kind, phone number into formatted and lookup key into raw.
					cl.setLabel(i.get("_id").toString());
					cl.setNumber(i.get(ContactsContract.Data.DISPLAY_NAME)
							.toString());
					cl.setKind(Integer.parseInt(groupId));
					cl.setFormatted(i.get(Phone.NUMBER).toString());
					cl.setRaw(i.get(Data.LOOKUP_KEY).toString());
					// normalized holds the pinyin initials of the display name, as produced by
					// PinyinConverter.
					cl.setNormalized(PinyinConverter.getInstance()
							.toPinyinInitials(
									i.get(ContactsContract.Data.DISPLAY_NAME)
											.toString()));
					saveList.add(cl);
				}
			}
			if (this.contactManager.insertGroupContacts(saveList)) {
				return saveList.size();
			}
		}
		return 0;
	}

	/**
	 * Changes the maps returned by queryContacts in place and returns that same list. The group's
	 * current contact ids go to the query together with the flag 1.
	 */
	public List loadContacts(String groupId) {
		List lcids = contactManager.getContactIds(groupId);
		List ls = contentQuery.queryContacts(lcids, 1);
		for (int i = 0; i < ls.size(); i++) {
			((Map) ls.get(i))
					.put(Data.DATA1,
							contentQuery.getPhoneByType(
									contentQuery.queryPhoneCursor(((Map) ls.get(i))
											.get(Phone._ID).toString()), true));
			((Map) ls.get(i)).put(checkedKey, false);
			// The icon choice compares the row's LOOKUP_KEY value, ignoring case, with "C" (CDMA
			// icon) and "G" (GSM icon); otherwise the phone icon stays.
			Drawable face = settingsManager.getThemeDrawables().getPhoneIcon();
			if (((Map) ls.get(i)).get(Data.LOOKUP_KEY).toString()
					.equalsIgnoreCase("C")) {
				face = settingsManager.getThemeDrawables().getCdmaIcon();
			} else if (((Map) ls.get(i)).get(Data.LOOKUP_KEY).toString()
					.equalsIgnoreCase("G")) {
				face = settingsManager.getThemeDrawables().getGsmIcon();
			}
			((Map) ls.get(i)).put(headImgKey, face);
		}
		return ls;
	}

	/**
	 * Shows text as a short toast on this activity.
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
