/*
 * Binds each row of a group's contact list: head image, contact name and phone number from the row
 * map, coloured from the activity's theme.
 */
package com.welnelio.pim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupContactsMapColumn;

import java.util.List;
import java.util.Map;

/**
 * 构建ListView
 * 
 */
class ContactListAdapter extends ItemListAdapter {

	final ContactsListActivity activity;
	public ContactListAdapter(ContactsListActivity activity,
			Context context, List<Map<String, Object>> dataList,
			int layoutId) {
		super(context, dataList, layoutId);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled one is reused and all three views are
		// rebound below, so no data from its previous row stays visible.
		if (convertView == null) {
			convertView = this.getInflater().inflate(this.getLayoutId(), null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.contacts_list_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.contacts_list_item_text);
		TextView no = (TextView) convertView.findViewById(R.id.contacts_list_item_textno);
		// headImg is cast to Drawable without a check, so that key must hold one; name and number
		// are shown through toString on their mapping column values.
		imageView.setImageDrawable((Drawable) this.getItems().get(position).get("headImg"));
		name.setText(this.getItems().get(position).get(GroupContactsMapColumn.gcmContactsName.toString()).toString());
		name.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
		no.setText(this.getItems().get(position).get(GroupContactsMapColumn.gcmPhoneNo.toString()).toString());
		no.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
		return convertView;
	}
}
