/*
 * Binds the rows of the multi-choose contact list in ChatAndSmsMultiChooseContactsActivity, and
 * the mode field decides how each row looks: contacts by address, exchange or department
 * summaries, or contacts inside a department. getView reuses ContactHolder views and highlights
 * the text from the activity's search box. It then refreshes each Contact's selected flag from the
 * activity's selection maps and, when the checkbox is shown, attaches a ContactCheckListener for
 * that position. The listener writes back into the same maps, so the adapter has to be built with
 * that activity as its context.
 */
package com.welnelio.exchange2.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ThemeManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.im.activity.ChatAndSmsMultiChooseContactsActivity;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.util.ContactUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter {

	public String keyword = "";
	public String tag = "";
	/**
	 * Row style read by getView and by ContactCheckListener.onClick; getView has branches for 1 to
	 * 6, and any other value sets only the name and checkbox state.
	 */
	public int mode = 0;

	Context context;
	ChatAndSmsMultiChooseContactsActivity activity;

	private List contacts;
	/**
	 * These are the same map objects as the activity's selectedDepts and selectedContacts, not
	 * copies, so edits made by ContactCheckListener are seen by the activity and by later getView
	 * calls.
	 */
	Map selectedExchangeIds;
	Map selectedContacts;
	DeptDao deptDao;
	ContactDao contactDao;

	private LayoutInflater inflater;
	private ThemeManager avatarManager;

	public ContactAdapter(Context context, List contacts) {
		this.context = context;
		this.avatarManager = ThemeManager.getInstance(this.context);
		// The cast requires the context to be a ChatAndSmsMultiChooseContactsActivity; any other
		// Context throws ClassCastException here.
		this.activity = (ChatAndSmsMultiChooseContactsActivity) this.context;
		this.contacts = contacts;
		this.selectedExchangeIds = activity.selectedDepts;
		this.selectedContacts = activity.selectedContacts;
		this.deptDao = activity.deptDao;
		this.contactDao = activity.contactDao;
		this.inflater = LayoutInflater.from(this.context);
	}

	public Contact getContact(int p) {
		return (Contact) contacts.get(p);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setContacts(List contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int p) {
		return getContact(p);
	}

	@Override
	public long getItemId(int p) {
		// Positions serve as ids, so an id changes whenever the list is replaced or reordered.
		return p;
	}

	@Override
	public View getView(int p, View v, ViewGroup vg) {
		ContactHolder holder;
		try {
			Contact c = (Contact) contacts.get(p);
			if (null == v) {
				v = inflater.inflate(
						R.layout.chatandsms_multi_choose_contacts_item, null);
				holder = new ContactHolder(this);
				holder.avatar = (ImageView) v
						.findViewById(R.id.chatandsms_item_img_head);
				holder.name = (TextView) v
						.findViewById(R.id.chatandsms_item_tv_name);
				holder.number = (TextView) v
						.findViewById(R.id.chatandsms_item_tv_number);
				holder.checkBox = (CheckBox) v
						.findViewById(R.id.chatandsms_item_ckb_selected);
				v.setTag(holder);
			} else {
				holder = (ContactHolder) v.getTag();
			}

			// Shows the stored flag first; each branch below that shows a checkbox recomputes
			// selected from the shared maps and sets it again, so the maps decide the final state.
			holder.checkBox.setChecked(c.selected);

			// label holds the row's JSON extras; an empty label becomes an empty object, so the
			// isNull checks below return true instead of throwing.
			JSONObject json;
			if (!TextUtils.isEmpty(c.label)) {
				json = new JSONObject(c.label);
			} else {
				json = new JSONObject();
			}

			String key = activity.searchEditText.getText().toString()
					.toLowerCase(Locale.getDefault());
			// 判断是否需要高亮显示
			if (!TextUtils.isEmpty(key)) {
				// The match offsets found in the lowercased sortKey are passed as the highlight
				// range over name; for key "zh" and sortKey "zhang" that is start 0 and end 2.
				if (c.sortKey.toLowerCase(Locale.getDefault()).contains(key)) { // 显示拼音
					int start = c.sortKey.toLowerCase(Locale.getDefault())
							.indexOf(key);
					int end = start + key.length();
					holder.name.setText(ContactUtils.highlightRange(c.name,
							start, end));
				} else if (c.name.contains(key)) { // 显示中文名称
					int start = c.name.indexOf(key);
					int end = start + key.length();
					holder.name.setText(ContactUtils.highlightRange(c.name,
							start, end));
				} else {
					holder.name.setText(c.name);
				}
			} else {
				holder.name.setText(c.name);
			}

			switch (mode) {
			case 1:
			case 5: {
				holder.avatar.setImageDrawable(c.icon);
				holder.number.setText(c.address);
				holder.checkBox.setVisibility(View.VISIBLE);
				// Selection for these rows is keyed by address, so two rows with the same address
				// always show the same state.
				if (selectedContacts.containsKey(c.address)) {
					c.selected = true;
				} else {
					c.selected = false;
				}
				holder.checkBox.setChecked(c.selected);
			}
				break;
			// Summary row: the count comes from eContactsCount and the checkbox is hidden, so no
			// click listener is attached below.
			case 2: {
				holder.avatar.setImageDrawable(avatarManager.getThemeDrawables()
						.getExchangeIcon());
				holder.name.setText(c.name);
				holder.number
						.setText(String.format(
								context.getString(R.string.chat_tab_exchange_contacts_count),
								!json.isNull("eContactsCount") ? json
										.getString("eContactsCount") : ""));
				holder.checkBox.setVisibility(View.GONE);
			}
				break;
			case 3: {
				holder.avatar.setImageDrawable(avatarManager.getThemeDrawables()
						.getDeptIcon());
				holder.name.setText(c.name);
				holder.number
						.setText(String.format(
								context.getString(R.string.chat_tab_exchange_contacts_count),
								!json.isNull("dContactsCount") ? json
										.getString("dContactsCount") : ""));
				// Only a department without child departments gets a checkbox, and its selection
				// is keyed by dId in selectedExchangeIds.
				if (!json.isNull("dId")) {
					if (deptDao.hasChildDepts(json.getString("dId"))) {
						holder.checkBox.setVisibility(View.GONE);
					} else {
						holder.checkBox.setVisibility(View.VISIBLE);
						if (selectedExchangeIds.containsKey(json.getString("dId"))) {
							c.selected = true;
						} else {
							c.selected = false;
						}
						holder.checkBox.setChecked(c.selected);
					}
				}
			}
				break;
			case 4: {
				holder.avatar.setImageDrawable(c.icon);
				holder.name.setText(c.name);
				holder.number.setText(c.address);
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedContacts.containsKey(c.address)) {
					c.selected = true;
				} else {
					c.selected = false;
				}
				holder.checkBox.setChecked(c.selected);
			}
				break;
			case 6: {
				holder.avatar.setImageDrawable(c.icon);
				holder.number.setText(c.address
						+ " "
						+ (!json.isNull("dName") ? json.getString("dName")
								: ""));
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedContacts.containsKey(c.address)) {
					c.selected = true;
				} else {
					c.selected = false;
				}
				holder.checkBox.setChecked(c.selected);
			}
				break;
			}

			// Each bind with a visible checkbox installs a fresh listener for the current
			// position, replacing the one from the row this view showed before.
			if (holder.checkBox.getVisibility() == View.VISIBLE) {
				holder.checkBox.setOnClickListener(new ContactCheckListener(
						this, p));
			}

		} catch (Exception e) {

		}

		return v;
	}
}
