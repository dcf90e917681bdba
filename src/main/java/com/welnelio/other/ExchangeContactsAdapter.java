/*
 * Adapter that draws picker rows from a list of HashMaps, each row with an icon, a name, a
 * subtitle and a check box. Rows are recycled through a ContactViewHolder kept in the view tag.
 * The item's numeric Type picks the icon and subtitle, and also picks which activity map
 * (contactNodes, deptNodes or exchangeNodes) decides the check by Id. Each bind attaches a new
 * CheckBoxClickListener carrying this adapter, the type and the item.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.HashMap;
import java.util.List;

class ExchangeContactsAdapter extends BaseAdapter {
	final MultiChooseExchangeContacts contacts;
	private LayoutInflater inflater;
	private Context context;
	private List items;

	public ExchangeContactsAdapter(MultiChooseExchangeContacts contacts, Context context, List items) {
		this.contacts = contacts;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Items must hold Name, Type and Id, plus Sex and Mobile for type 1003 or Count for
			// 1002 and 1001; a missing key throws into the catch below.
			HashMap item = (HashMap) this.items.get(position);
			ContactViewHolder holder;
			if (convertView == null) {
				holder = new ContactViewHolder(this.contacts);

				this.inflater = LayoutInflater.from(this.context);
				convertView = this.inflater.inflate(R.layout.multi_choose_exchangecontacts_item, null);
				holder.icon = ((ImageView) convertView.findViewById(R.id.multi_choose_exchangecontacts_item_image));
				holder.title = ((TextView) convertView.findViewById(R.id.multi_choose_exchangecontacts_item_contact));
				holder.subtitle = ((TextView) convertView.findViewById(R.id.multi_choose_exchangecontacts_item_contact_count));
				holder.checkBox = ((CheckBox) convertView.findViewById(R.id.multi_choose_exchangecontacts_item_ckb));
				convertView.setTag(holder);
			} else {
				holder = (ContactViewHolder) convertView.getTag();
			}
			holder.title.setTextColor(contacts.settingsManager.getThemeColors().getListBigTextColor());
			holder.title.setText(item.get("Name").toString());

			holder.subtitle.setTextColor(contacts.settingsManager.getThemeColors().getListSmallTextColor());

			// Type may be stored as a number or as text; going through String.valueOf lets both
			// parse, so 1003 and "1003" both give 1003.
			int i = Integer.valueOf(String.valueOf(item.get("Type"))).intValue();

			switch (i) {
			case 1003:
				if (item.get("Sex").toString().equals("0"))
					holder.icon.setImageDrawable(contacts.settingsManager.getThemeDrawables().getWomanIcon());
				else
					holder.icon.setImageDrawable(contacts.settingsManager.getThemeDrawables().getManIcon());

				holder.subtitle.setText(item.get("Mobile").toString());

				break;
			case 1002:
				holder.icon.setImageDrawable(contacts.settingsManager.getThemeDrawables().getDeptIcon());

				// The subtitle is the Count value followed by a fixed suffix, so a Count of 12
				// shows "12" and then the suffix.
				holder.subtitle.setText(new StringBuilder(String.valueOf(item.get("Count").toString())).append("位联系人").toString());

				break;
			case 1001:
				holder.icon.setImageDrawable(contacts.settingsManager.getThemeDrawables().getExchangeIcon());

				holder.subtitle.setText(new StringBuilder(String.valueOf(item.get("Count").toString())).append("位联系人").toString());
			default:
				break;
			}

			// Keeping the check box unfocusable lets the list row itself still receive item
			// clicks.
			holder.checkBox.setFocusable(false);

			// The checked state is set to true or false on every bind, because a recycled row
			// still shows the state of the item it held before.
			switch (i) {
			case 1003:
				if (this.contacts.contactNodes.containsKey(item.get("Id")))
					holder.checkBox.setChecked(true);
				else {
					holder.checkBox.setChecked(false);
				}
				break;
			case 1002:
				if (this.contacts.deptNodes.containsKey(item.get("Id")))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
				break;
			case 1001:
				if (this.contacts.exchangeNodes.containsKey(item.get("Id")))
					holder.checkBox.setChecked(true);
				else {
					holder.checkBox.setChecked(false);
				}

			}

			holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, i, item));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
}
